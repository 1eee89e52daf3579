/*
 * Fills a NineGridlayout with remote images and opens a popup when one is tapped. bindImages sizes
 * the cells first: a lone image takes the size AppUtils.computeImageSize returns when both sides
 * are positive, and otherwise cells are 120 by 160 dp. It then installs ImageGridAdapter, which
 * builds a SimpleDraweeView per cell and loads the item's URL through Fresco with an imageView2
 * size query appended. It also installs a click listener that hands the whole list and the tapped
 * position to ImagePopupHelper.
 */
package com.dalvizo.asthmanagerdoc.util;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.data.ImageResize;
import com.dalvizo.asthmanagerdoc.patient.ItemRendererBase;
import com.dalvizo.asthmanagerdoc.view.ImageItem;
import com.dalvizo.asthmanagerdoc.view.NineGridlayout;

import java.util.List;

/**
 * 九宫格图片的帮助类
 */
public class ImageGridHelper {

    /**
     * Adapter over a list of ImageItem. imageResize is read only when the list holds one item,
     * which is the only case where bindImages passes a non-null value.
     */
    private static class ImageGridAdapter extends ItemRendererBase{
        private ImageResize imageResize;

        ImageGridAdapter(Context context,List data,ImageResize imageResize){
            super(context,data);
            this.imageResize = imageResize;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public View getItemView(int position, View convertView) {
            SimpleDraweeView draweeView = null;
            // Reuses the recycled view when it is an ImageView; otherwise a new SimpleDraweeView
            // is created for this context.
            if(convertView == null || !(convertView instanceof ImageView)){
                draweeView = new SimpleDraweeView(context);
            }else{
                draweeView = (SimpleDraweeView)convertView;
            }

            // 设置默认的占位图
            com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            // While loading, the placeholder is centered and only scaled down to fit. The loaded
            // picture is center-cropped over the invalidate_color background.
            hierarchy.setPlaceholderImage(R.mipmap.placeholder_icon, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE);
            draweeView.setHierarchy(hierarchy);
            draweeView.setBackgroundResource(R.color.invalidate_color);
            draweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            String picUrl = urlAt(position);

            // A single image requests its computed height and width, truncated to int, when
            // AppUtils.splitLastPathSegment returns more than three parts. Every other case
            // requests h 300, w 400.
            if(items.size() == 1){
                String[] strings = AppUtils.splitLastPathSegment(picUrl);

                if(strings != null && strings.length > 3){
                    picUrl += "?imageView2/0/h/" + (int)imageResize.targetHeight + "/w/" + (int)imageResize.targetWidth + "/";
                }else{
                    picUrl += "?imageView2/0/h/300/w/400/";
                }
            }else {
                picUrl += "?imageView2/0/h/300/w/400/";
            }
            com.facebook.imagepipeline.request.ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(picUrl)).build();
            // Passing the old controller lets Fresco reuse it when this view is recycled.
            draweeView.setController(((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder)((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)).setOldController(draweeView.getController())).build());
            return draweeView;
        }

        public String urlAt(int position){
            // A null list or null entry gives a null URL.
            return itemAt(position) == null ? null : ((ImageItem)itemAt(position)).getUrl();
        }

        public Object itemAt(int position){
            return items == null ? null : items.get(position);
        }
    }

    public static void bindImages(final Context context,NineGridlayout gridLayout, final List<ImageItem> items){
        ImageResize imageResize = null;
        // items must be non-null, since its size is read without a check.
        if(items.size() == 1){
            imageResize = AppUtils.computeImageSize(items.get(0).getUrl(),context);
            if(imageResize.targetWidth > 0 && imageResize.targetHeight > 0){
                gridLayout.setDefaultWidth((int)imageResize.targetWidth);
                gridLayout.setDefaultHeight((int)imageResize.targetHeight);
            }else{
                gridLayout.setDefaultWidth(DisplayUtils.getInstance(context).dpToPx(120));
                gridLayout.setDefaultHeight(DisplayUtils.getInstance(context).dpToPx(160));
            }
        }else{
            gridLayout.setDefaultWidth(DisplayUtils.getInstance(context).dpToPx(120));
            gridLayout.setDefaultHeight(DisplayUtils.getInstance(context).dpToPx(160));
        }

        // imageResize stays null for zero or several images.
        gridLayout.setAdapter(new ImageGridAdapter(context,items,imageResize));
        gridLayout.setOnItemClickListerner(new NineGridlayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ImagePopupHelper.getInstance(context).showImagePopup(view,items,position);
            }
        });
    }
}
