/*
 * Shows a full-screen popup that pages through a list of images. A "page/total" counter follows
 * the current page, and tapping an image or the background closes the popup. The download button
 * saves the current page's URL through ImageSaver. The save result comes back as message 0 or 1 to
 * a Handler, which shows a toast.
 */
package com.dalvizo.asthmanagerdoc.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.util.callback.ActionCallback;
import com.dalvizo.asthmanagerdoc.patient.PhotoPagerAdapter;
import com.dalvizo.asthmanagerdoc.view.ImageItem;
import com.dalvizo.asthmanagerdoc.view.MyViewPager;

import java.util.List;

public class ImagePopupHelper {

    /**
     * getInstance keeps the first instance and its context. The context passed on later calls is
     * ignored. The constructor is public, so separate instances can still be made.
     */
    public static ImagePopupHelper instance;

    private Context context;

    public static ImagePopupHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImagePopupHelper(context);
        }
        return instance;
    }

    public ImagePopupHelper(Context context) {
        this.context = context;
    }

    /**
     * Turns the save callback into messages, so the toast is shown on the handler's thread: what 0
     * means success and 1 means failure.
     */
    private ImageSaver.SaveCallback listener = new ImageSaver.SaveCallback() {
        @Override
        public void onSuccess() { handler.sendEmptyMessage(0); }

        @Override
        public void onFailure() { handler.sendEmptyMessage(1); }
    };

    /**
     * A Handler built with no arguments is bound to the looper of the thread that creates this
     * helper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(context, "图片下载成功", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(context, "图片下载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public PopupWindow showImagePopup(View parent, final List<ImageItem> list, final int position) {
        final PopupWindow popupWindow = new PopupWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.display_dialog_layout, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) popupWindow.dismiss();
            }
        });
        final RelativeLayout linear = (RelativeLayout) view.findViewById(R.id.image_point_linear);
        final TextView textView = (TextView) view.findViewById(R.id.image_num_text);
        final MyViewPager viewPager = (MyViewPager) view.findViewById(R.id.image_viewPager);
        ImageView download = (ImageView) view.findViewById(R.id.image_download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the item of the page currently shown, and skips items with an empty URL.
                String url = list.get(viewPager.getCurrentItem()).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    ImageSaver.getInstance(context).saveImage(url, listener);
                }
            }
        });
        // Pages are 0-based and the counter is 1-based. For example, position 0 of 5 shows "1/5".
        textView.setText((position + 1) + "/" + list.size());
        // This local Handler hides the field of the same name. The posted setCurrentItem runs only
        // after this method returns, which is after the adapter has been set.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                textView.setText((page + 1) + "/" + list.size());
            }

            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(context, list);
        adapter.setTapListener(new ActionCallback() {
            @Override
            public void onAction() {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        viewPager.setAdapter(adapter);
        popupWindow.setContentView(view);
        // A non-null background, together with focusable and outside-touchable, lets the popup
        // close on a touch outside it or the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The size comes from DisplayUtils, so the popup covers the whole reported screen.
        popupWindow.setWidth(DisplayUtils.getInstance(context).getWidth());
        popupWindow.setHeight(DisplayUtils.getInstance(context).getHeight());
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popupWindow.update();
        return popupWindow;
    }
}
