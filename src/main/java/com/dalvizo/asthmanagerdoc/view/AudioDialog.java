/*
 * Shows a recording-status dialog with an icon, a text line and an animated image loaded through
 * Fresco from a drawable resource. setState switches among three looks and shows the animation
 * only in state 1. The Animatable that Fresco returns once the image is set is stored in a field.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dalvizo.asthmanagerdoc.R;

public class AudioDialog extends BaseDialog {

    private ImageView icon;
    private SimpleDraweeView gifView;
    private TextView text;
    private Animatable animatable;
    private Context context;

    public AudioDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    private void initView() {
        View v = LayoutInflater.from(context).inflate(R.layout.audio_dialog, null);
        icon = (ImageView) v.findViewById(R.id.audio_dialog_img_l);
        gifView = (SimpleDraweeView) v.findViewById(R.id.audio_dialog_gif);
        text = (TextView) v.findViewById(R.id.audio_dialog_text);
        // Fresco calls onFinalImageSet once the final image is decoded, and this listener stores
        // the Animatable it provides.
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                AudioDialog.this.animatable = animatable;
            }
        };
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse("res:///" + R.drawable.recording_anim))
                .setAutoPlayAnimations(true)
                .setControllerListener(controllerListener)
                .build();
        gifView.setController(controller);
        setContentView(v);
    }

    /**
     * State 0 shows the cancel look and hides the animation; state 1 shows the continue look with
     * the animation. State 2 shows the too-short look, hiding the animation but keeping the
     * continue color. Any other value leaves the dialog unchanged.
     */
    public void setState(int state) {
        if (state == 0) {
            text.setText(R.string.record_audio_cancel);
            text.setTextColor(context.getResources().getColor(R.color.record_dialog_cancel_color));
            icon.setImageResource(R.mipmap.cancel_record_audio);
            gifView.setVisibility(View.GONE);
        } else if (state == 1) {
            text.setText(R.string.record_audio_continue);
            text.setTextColor(context.getResources().getColor(R.color.record_dialog_continue_color));
            icon.setImageResource(R.mipmap.start_recrod_audio);
            gifView.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            text.setText(R.string.record_audio_short);
            text.setTextColor(context.getResources().getColor(R.color.record_dialog_continue_color));
            icon.setImageResource(R.mipmap.short_record_audio);
            gifView.setVisibility(View.GONE);
        }
    }
}
