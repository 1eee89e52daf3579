/*
 * Pages through a list of photos, building one zoomable PhotoDraweeView per page and loading its
 * image through Fresco. Once an image arrives, its width and height are passed to the view. Taps
 * on the photo or on the view around it both call the single ActionCallback set through
 * setTapListener, which must be set before the first tap. Pages are added to the pager on demand
 * and removed when the pager discards them.
 */
package com.dalvizo.asthmanagerdoc.patient;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import com.dalvizo.asthmanagerdoc.util.callback.ActionCallback;
import com.dalvizo.asthmanagerdoc.view.ImageItem;
import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class PhotoPagerAdapter extends PagerAdapter {
    private Context context;
    private List<ImageItem> photos;
    private PointF touchPoint = new PointF();
    private ActionCallback tapListener;

    public PhotoPagerAdapter(Context context, List<ImageItem> list) {
        this.context = context;
        this.photos = list;
    }

    @Override
    public int getCount() {
        // Returns the list size; the list passed to the constructor must not be null.
        return photos.size() > 0 ? photos.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final PhotoDraweeView photoView = new PhotoDraweeView(context);
        String photoUrl = photos.get(position).getUrl();
        // An empty URL leaves the page without a controller, so it shows no image but still reacts
        // to taps.
        if (!TextUtils.isEmpty(photoUrl)) {
            com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder dc = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
            dc.setUri(photoUrl);
            // Passing the view's current controller lets Fresco reuse it rather than set up a new
            // one.
            dc.setOldController(photoView.getController());
            dc.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {

                @Override
                public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    // Sizes the zoomable view to the decoded image, so zoom limits and bounds
                    // match the real photo.
                    if (imageInfo != null) {
                        photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                }
            });
            photoView.setController(dc.build());
        }
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                tapListener.onAction();
            }
        });
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                tapListener.onAction();
            }
        });
        // Now just add PhotoView to ViewPager and return it
        ((ViewPager) container).addView(photoView);
        return photoView;
    }

    public void setTapListener(ActionCallback listener) {
        tapListener = listener;
    }

    /**
     * The object removed here is the same page view that instantiateItem added and returned.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
