/*
 * Header view for a video detail screen. It inflates one layout, keeps references to its avatar,
 * nickname, content, time and video thumbnail views, and exposes setters that fill them. Click
 * listeners are routed to the thumbnail, so the listener fires from the thumbnail rather than from
 * the whole header.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvizo.asthmanagerdoc.R;

public class VideoDetailHeadView extends RelativeLayout {

    private SimpleDraweeView headImage;
    private TextView nikeNameView;
    private TextView contentView;
    private RelativeLayout videoLayout;
    private SimpleDraweeView videoImage;
    private TextView timeView;

    private OnClickListener clickListener;

    public VideoDetailHeadView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, then attached through addView as this layout's child.
        View view = inflater.inflate(R.layout.view_video_details_head, null);
        headImage = (SimpleDraweeView) view.findViewById(R.id.head_video_details_iv);
        nikeNameView = (TextView) view.findViewById(R.id.head_video_details_nikename);
        contentView = (TextView) view.findViewById(R.id.head_video_details_content);
        videoLayout = (RelativeLayout) view.findViewById(R.id.head_video_details_video_rl);
        videoImage = (SimpleDraweeView) view.findViewById(R.id.head_video_details_video_iv);
        timeView = (TextView) view.findViewById(R.id.head_video_details_time);

        // This runs during construction, before any listener can be set, so it passes null; the
        // real listener arrives through setOnClickListener.
        videoImage.setOnClickListener(clickListener);
        addView(view);

    }

    public void setContent(String str) {
        contentView.setText(str);
    }

    public void setHeadView(String str) {
        // str must be non-null, because Uri.parse rejects null.
        Uri uri = Uri.parse(str);
        headImage.setImageURI(uri);
    }

    public void setNikeNameTV(String str) {
        nikeNameView.setText(str);
    }

    // The listener is routed to the video thumbnail instead of the whole view
    @Override
    public void setOnClickListener(OnClickListener l) {
        // super.setOnClickListener is not called, so the header itself does not receive this
        // listener.
        this.clickListener = l;
        videoImage.setOnClickListener(l);
    }

    public void setTime(String str) {
        timeView.setText(str);
    }

    public void setVideoShow(String url) {
        videoImage.setImageURI(Uri.parse(url));
    }

}
