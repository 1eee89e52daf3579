/*
 * Plays one video whose URL comes from start(), loads an optional thumbnail with Picasso, and
 * starts playback at once by clicking the player's start button in onCreate. An
 * OrientationEventListener, built in onCreate and enabled only from onResume to onPause, watches
 * the device angle. When the device turns sideways after buriedPointListener has marked playback
 * as started, the listener posts a switch to fullscreen. buriedPointListener is registered
 * statically on JCVideoPlayerStandard in onCreate and cleared in onDestroy. The back arrow and the
 * hardware Back key both finish the screen with a slide-out animation.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.dalvizo.asthmanagerdoc.R;

import dalvizo.mjcvideoplayer.JCVideoPlayer;
import dalvizo.mjcvideoplayer.JCVideoPlayerStandard;

public class VideoPlayActivity extends BaseActivity
{
    /**
     * Assigned in onCreate from the layout; the runnable posted by the orientation listener calls
     * startWindowFullscreen on it, so it must be set before the listener is enabled in onResume.
     */
    private JCVideoPlayerStandard player;

    /**
     * Built in initOrientationListener during onCreate but enabled only from onResume to onPause,
     * so sensor readings arrive only while the activity is in the foreground.
     */
    private OrientationEventListener orientationListener;

    /**
     * isRotated records whether the last accepted reading was sideways; isPlaying only ever turns
     * true, from callback onClickStartIcon or onClickResume below
     */
    private boolean isRotated = false;
    private boolean isPlaying = false;

    /**
     * Its handleMessage only defers to super, so it adds no handling of its own; the orientation
     * listener uses it only for postDelayed.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * only callbacks onClickStartIcon and onClickResume do anything here: both set isPlaying, which lets a sideways turn post
     * player.startWindowFullscreen(); every other callback is ignored
     */
    private dalvizo.mjcvideoplayer.JCBuriedPointStandard buriedPointListener = new dalvizo.mjcvideoplayer.JCBuriedPointStandard() {
        @Override
        public void onClickStartIcon(String url, Object... objects) {
            isPlaying = true;
        }

        @Override
        public void onClickStartError(String url, Object... objects) {
        }

        @Override
        public void onClickStartThumb(String url, Object... objects) {
        }

        @Override
        public void onClickResume(String url, Object... objects) {
            isPlaying = true;
        }

        @Override
        public void onClickResumeFullscreen(String url, Object... objects) {
        }

        @Override
        public void onClickStop(String url, Object... objects) {

        }

        @Override
        public void onClickStopFullscreen(String url, Object... objects) {

        }

        @Override
        public void onClickSeekbar(String url, Object... objects) {

        }

        @Override
        public void onClickSeekbarFullscreen(String url, Object... objects) {

        }

        @Override
        public void onAutoComplete(String url, Object... objects) {

        }

        @Override
        public void onAutoCompleteFullscreen(String url, Object... objects) {

        }

        @Override
        public void onEnterFullscreen(String url, Object... objects) {

        }

        @Override
        public void onQuitFullscreen(String url, Object... objects) {

        }

        @Override
        public void onTouchScreenSeekVolume(String url, Object... objects) {

        }

        @Override
        public void onTouchScreenSeekPosition(String url, Object... objects) {

        }

        @Override
        public void onClickBlank(String url, Object... objects) {

        }

        @Override
        public void onClickBlankFullscreen(String url, Object... objects) {

        }
    };

    /**
     * context must be an Activity, because the cast for overridePendingTransition throws
     * ClassCastException for any other Context, and by then startActivity has already run.
     * onCreate reads the extras back under these same keys.
     */
    public static void start(Context context, String playUrl, String playerImgUrl) {
        Intent starter = new Intent(context, VideoPlayActivity.class);
        starter.putExtra("playUrl", playUrl);
        starter.putExtra("playerImg", playerImgUrl);
        context.startActivity(starter);
        ((Activity)context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_anim);
    }

    /**
     * Only creates the listener; onResume enables it.
     */
    private void initOrientationListener() {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, which is reported when the
                // device lies roughly flat; returning here leaves isRotated unchanged.
                if (orientation == -1) {
                    return;
                }
                // snap the sensor angle to a quarter turn; angles in between are ignored
                int screenOrientation = 0;
                // Each band is 20 degrees wide with open bounds: 355 or 5 give 0 and 85 gives 90,
                // but 10, 45 or 120 fall through to the final else and return early.
                if ((orientation > 350) || (orientation < 10)) {
                    screenOrientation = 0;
                } else if ((orientation > 80) && (orientation < 100)) {
                    screenOrientation = 90;
                } else if ((orientation > 170) && (orientation < 190)) {
                    screenOrientation = 180;
                } else if ((orientation > 260) && (orientation < 280)) {
                    screenOrientation = 270;
                } else {
                    return;
                }

                // only the change from upright to sideways acts; further sideways readings do
                // nothing until an upright one clears isRotated, so player.startWindowFullscreen() is posted at most
                // once per turn
                if ((screenOrientation == 0) || (screenOrientation == 180)) {
                    if (isRotated) {
                        isRotated = false;
                    }
                } else if ((screenOrientation == 90) || (screenOrientation == 270)) {
                    if (!isRotated) {
                        isRotated = true;
                        if (isPlaying) {
                            // uiHandler is bound to the thread that built the activity, so
                            // player.startWindowFullscreen() runs there 100 ms after the turn is seen
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    player.startWindowFullscreen();
                                }
                            }, 100);
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        initOrientationListener();
        String playUrl = getIntent().getStringExtra("playUrl");
        String playerImgUrl = getIntent().getStringExtra("playerImg");
        // The on-screen back arrow leaves with the reverse of the animation that start() used.
        findViewById(R.id.video_play_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.alpha_anim, R.anim.slide_out_bottom);
            }
        });
        // The view with id video_play_jie_cao must be a JCVideoPlayerStandard, or this cast
        // throws.
        player = (JCVideoPlayerStandard)findViewById(R.id.video_play_jie_cao);
        player.setUp(playUrl, new Object[] {""});
        // If the image URL is missing or empty, the player's thumbImageView keeps whatever the
        // layout gives it.
        if (!TextUtils.isEmpty(playerImgUrl)) {
            Picasso.with(this)
                    .load(playerImgUrl)
                    .into(player.thumbImageView);
        }
        // Registered before performClick so that any callback raised by the simulated start tap
        // already reaches buriedPointListener and can set isPlaying.
        JCVideoPlayerStandard.setJcBuriedPointStandard(buriedPointListener);
        // Starts playback as soon as the screen opens, as if the user had tapped the start button.
        player.startButton.performClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the first down event of Back finishes the screen with the closing animation;
        // repeats from a held key go to super instead.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            overridePendingTransition(R.anim.alpha_anim, R.anim.slide_out_bottom);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (orientationListener != null) {
            // Stops sensor callbacks while the screen is paused, so no fullscreen switch is posted
            // for a screen in the background.
            orientationListener.disable();
        }
        // This is a static call on JCVideoPlayer, so its effect is not limited to this activity's
        // player.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (orientationListener != null) {
            orientationListener.enable();
        }
    }

    @Override
    protected void onDestroy()
    {
        // buriedPointListener is an anonymous inner class that holds a reference to this activity,
        // so clearing the static slot keeps the destroyed activity from staying reachable through
        // it.
        JCVideoPlayerStandard.setJcBuriedPointStandard(null);
        super.onDestroy();
    }
}
