/*
 * Shows a picked image in a crop layout and, once the user confirms, crops it on a worker thread
 * and posts the result as bytes on the event bus held by SharedClientHolder. onCreate decodes the
 * image from the path in the intent and hands the bitmap to the crop view. The select button shows
 * a loader and starts the crop. The worker passes the bytes to the main-thread handler, which
 * posts a ClipAvatarOttoModel and closes the screen. The bus registration made in initData is
 * released in onDestroy.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.imageselecter.util.BitmapDecoder;
import com.dalvizo.asthmanagerdoc.imageselecter.view.ClipImageLayout;
import com.dalvizo.asthmanagerdoc.otto.ClipAvatarOttoModel;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;

public class ClipActivity extends BaseActivity implements View.OnClickListener {
    private ClipImageLayout clipLayout;
    private TextView cancelButton;
    private TextView selectButton;
    private Bitmap bitmap;
    private String imagePath;

    /**
     * Created during activity construction on the main thread, so messages from the crop worker
     * are handled there, where hiding the loader and finishing are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hideLoading();
                    // Message what 0 carries the cropped bytes that cropAndSend put in obj.
                    byte[] bitmapBytes = (byte[]) msg.obj;
                    ClipAvatarOttoModel clip = new ClipAvatarOttoModel();
                    clip.setBitmapBytes(bitmapBytes);
                    SharedClientHolder.getInstance().post(clip);
                    finish();
                    break;
            }
        }
    };

    private void initData() {
        SharedClientHolder.getInstance().register(this);
        imagePath = getIntent().getStringExtra("imagePath");
        // Decodes with 1200 and 800 as size arguments; a null result leaves the crop view without
        // an image.
        bitmap = BitmapDecoder.decodeFile(imagePath, 1200.0F, 800.0F);
    }

    private void initViews() {
        clipLayout = (ClipImageLayout) findViewById(R.id.avatar_clip);
        cancelButton = (TextView) findViewById(R.id.avatar_clip_cancel_btn);
        cancelButton.setOnClickListener(this);
        selectButton = (TextView) findViewById(R.id.avatar_clip_select_btn);
        selectButton.setOnClickListener(this);

        if (bitmap != null)
            clipLayout.setZoomImageView(bitmap);
    }

    private void cropAndSend() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Cropping and byte conversion run off the main thread, and the result comes back
                // only through the handler.
                Bitmap tempBitmap = clipLayout.getClippedBitmap();
                byte[] bitmapBytes = BitmapDecoder.toBytes(tempBitmap);
                handler.sendMessage(handler.obtainMessage(0, bitmapBytes));
            }
        });
        thread.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_clip_cancel_btn:
                finish();
                break;
            case R.id.avatar_clip_select_btn:
                showLoading();
                cropAndSend();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clip_layout);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedClientHolder.getInstance().unregister(this);
    }
}
