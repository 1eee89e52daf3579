package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.otto.PreviewRemoveOttoModel;
import com.dalvizo.asthmanagerdoc.util.DisplayUtils;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.view.MyViewPager;

import java.util.ArrayList;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

/**
 * 图片预览 Activity
 *
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener {

    private ArrayList<String> previewList = new ArrayList<String>();
    private MyViewPager viewPager;
    private LinearLayout pointLayout;
    private RelativeLayout titleLayout;
    private ImageView backButton;
    private TextView deleteButton;
    private TextView pageNumberView;
    private PhotoPagerAdapter pagerAdapter;
    private View footerView;
    private PopupWindow deletePopup;
    private ImageView[] indicators;
    /**
     * Index of the shown page; kept in step by onPageSelected and used by deleteCurrent to choose
     * what to remove.
     */
    private int currentIndex = 0;
    /**
     * Shared by every page, so a tap on any image toggles the same title-bar state.
     */
    private boolean barsHidden = false;

    /**
     * A new popup is built on each call. The background drawable together with outside-touchable
     * and focusable lets a tap outside dismiss it. It spans the screen width at 170dp high and
     * drops below the anchor.
     */
    private void showDeletePopup(View anchor) {
        deletePopup = new PopupWindow();
        View popView = LayoutInflater.from(this).inflate(R.layout.preview_del_pop, null);

        TextView delTextView = (TextView) popView.findViewById(R.id.preview_pop_del_btn);
        TextView cancelTextView = (TextView) popView.findViewById(R.id.preview_pop_cancel_btn);
        delTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePopup.dismiss();
                deleteCurrent();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePopup.dismiss();
            }
        });
        deletePopup.setContentView(popView);
        deletePopup.setAnimationStyle(R.style.anim_popup_dir);
        deletePopup.setBackgroundDrawable(new BitmapDrawable());
        deletePopup.setFocusable(true);
        deletePopup.setOutsideTouchable(true);
        deletePopup.setWidth(DisplayUtils.getScreenWidth(this));
        deletePopup.setHeight(DisplayUtils.getInstance(this).dpToPx(170));
        deletePopup.showAsDropDown(anchor);
        deletePopup.update();

    }

    /**
     * Rebuilds all dots from scratch and replaces the indicators array, so selectIndicator must
     * only run after this for the current list. The 15 left margin is in pixels.
     */
    private void addIndicators(ArrayList<String> list, LinearLayout pointLayout) {
        if (pointLayout.getChildCount() > 0) {
            pointLayout.removeAllViews();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(15, 0, 0, 0);
        indicators = new ImageView[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            // ic_page_indicator marks the current page here and in selectIndicator; the dot for
            // the first page gets it at build time.
            if (i == 0) {
                imageView.setImageResource(R.mipmap.ic_page_indicator);
            } else {
                imageView.setImageResource(R.mipmap.ic_page_indicator_focused);
            }
            indicators[i] = imageView;
            pointLayout.addView(imageView);
        }
    }

    /**
     * Takes a 1-based page number: the third of five pages shows "3/5".
     */
    private void updatePageText(int current, int listSize) {
        pageNumberView.setText(current + "/" + listSize);
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < indicators.length; i++) {
            if (position == i) {
                indicators[i].setImageResource(R.mipmap.ic_page_indicator);
            } else {
                indicators[i].setImageResource(R.mipmap.ic_page_indicator_focused);
            }
        }
    }

    private void readIntent() {
        // Registration is paired with the unregister call in onDestroy.
        SharedClientHolder.getInstance().register(this);
        previewList = getIntent().getStringArrayListExtra("previewList");
        currentIndex = getIntent().getIntExtra("position", 0);
    }

    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.preview_title_layout);
        backButton = (ImageView) findViewById(R.id.preview_title_back);
        backButton.setOnClickListener(this);
        deleteButton = (TextView) findViewById(R.id.preview_del_btn);
        deleteButton.setOnClickListener(this);
        footerView = findViewById(R.id.preview_footer_view);
        pageNumberView = (TextView) findViewById(R.id.preview_num_text);
        viewPager = (MyViewPager) findViewById(R.id.preview_viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updatePageText(position + 1, previewList.size());
                selectIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pointLayout = (LinearLayout) findViewById(R.id.preview_point_layout);
        pagerAdapter = new PhotoPagerAdapter(this);
        addIndicators(previewList, pointLayout);
        viewPager.setAdapter(pagerAdapter);
        // The adapter must be set before setCurrentItem, or the starting page from the intent
        // would not be applied.
        viewPager.setCurrentItem(currentIndex);
        updatePageText(currentIndex + 1, previewList.size());
    }

    /**
     * Worked case: 5 paths with currentIndex 2 leave 4 paths. The former fourth image now sits at
     * index 2, and the counter reads "3/4". The posted event carries the removed index so a
     * listener can drop the same entry from its own list.
     */
    private void deleteCurrent() {
        if (previewList.size() > 0) {
            previewList.remove(currentIndex);
            PreviewRemoveOttoModel otto = new PreviewRemoveOttoModel();
            otto.setPosition(currentIndex);
            SharedClientHolder.getInstance().post(otto);
        }
        if (null == previewList || previewList.size() == 0) {
            //小于空数组时退出预览页
            finish();
        } else {
            showToast("已删除");
            // This rebuilds every page, because getItemPosition answers POSITION_NONE, so the
            // removed image leaves the pager.
            pagerAdapter.notifyDataSetChanged();
            addIndicators(previewList, pointLayout);
            selectIndicator(currentIndex);
            updatePageText(currentIndex + 1, previewList.size());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_title_back:
                finish();
                break;
            case R.id.preview_del_btn:
                // The popup is anchored to the footer view.
                showDeletePopup(footerView);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_layout);
        readIntent();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedClientHolder.getInstance().unregister(this);
    }

    /**
     * Each page is one PhotoDraweeView built per position from previewList, and the view itself
     * serves as the page key.
     */
    public class PhotoPagerAdapter extends PagerAdapter {

        private Context context;
        private PointF point = new PointF();

        public PhotoPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and re-create all
            // pages. Without this, deleted images would stay on screen.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final PhotoDraweeView photoDraweeView = new PhotoDraweeView(context);
            String url = previewList.get(position);
            if (!TextUtils.isEmpty(url)) {
                PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
                // Paths are local files. Decoding is capped by a 600×600 resize, and auto-rotate
                // turns the image by its EXIF orientation.
                controllerBuilder.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + url))
                        .setResizeOptions(new ResizeOptions(600, 600))
                        .setAutoRotateEnabled(true)
                        .build());
                controllerBuilder.setOldController(photoDraweeView.getController());
                controllerBuilder.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        if (imageInfo == null) {
                            return;
                        }
                        // Passes the decoded size to the zoom view so its scaling matches the real
                        // image; a null info leaves the view as is.
                        photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                });
                photoDraweeView.setController(controllerBuilder.build());
            }
            // The tap listener is set even for an empty path, so a blank page still toggles the
            // title bar.
            photoDraweeView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View captureView, float x, float y) {
                    barsHidden = !barsHidden;
                    if (barsHidden) {
                        titleLayout.setVisibility(View.GONE);
                        titleLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_top_out));
                    } else {
                        titleLayout.setVisibility(View.VISIBLE);
                        titleLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_top_iin));
                    }
                }
            });
            ((ViewPager) container).addView(photoDraweeView);
            return photoDraweeView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view it added, so identity is the right check.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            int size = previewList.size();
            // An empty list reports 0 pages.
            return size <= 0 ? 0 : size;
        }

    }


}
