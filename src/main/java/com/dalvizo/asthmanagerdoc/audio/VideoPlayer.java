/*
 * Wraps one Android MediaPlayer behind a lazily created shared instance. It reports playback state
 * to the rest of the app by posting VideoEventOtto events through SharedClientHolder. play
 * discards the previous player, builds a fresh one for the given URI and prepares it
 * asynchronously, with this object as its listener. onPrepared then posts type 2, while both
 * completion and error post type 0. Preparing does not begin playback; start must be called
 * separately.
 */
package com.dalvizo.asthmanagerdoc.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.dalvizo.asthmanagerdoc.otto.VideoEventOtto;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;

public class VideoPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
                                    MediaPlayer.OnPreparedListener{

    public MediaPlayer player;
    /**
     * Set only by setUrl; play takes its URL as a parameter instead.
     */
    public String url = "";
    private String cachedSource = "";
    private static VideoPlayer instance;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    /**
     * Lazy singleton without synchronization; the constructor is public too, so other instances
     * can still be created.
     */
    public static VideoPlayer getInstance(){
        if(instance == null){
            instance = new VideoPlayer();
        }
        return instance;
    }

    public VideoPlayer(){
        player = new MediaPlayer();
    }


    public void play(Context context, String url) {
        // A null or empty url leaves the current player untouched.
        if (!TextUtils.isEmpty(url)) {
            try {
                // A released MediaPlayer cannot be reused, so a new one is built after the old
                // one's resources are freed.
                player.release();
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(context, Uri.parse(url));
                player.setOnCompletionListener(this);
                player.setOnErrorListener(this);
                player.setOnPreparedListener(this);
                // Returns at once; onPrepared fires once the source is ready.
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        VideoEventOtto videoEventOtto = new VideoEventOtto();
        videoEventOtto.setSetType(0);
        SharedClientHolder.getInstance().post(videoEventOtto);
        if (completionListener != null) {
            completionListener.onCompletion(mediaPlayer);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        VideoEventOtto videoEventOtto = new VideoEventOtto();
        videoEventOtto.setSetType(0);
        SharedClientHolder.getInstance().post(videoEventOtto);
        if (errorListener != null) {
            errorListener.onError(mediaPlayer, what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        VideoEventOtto videoEventOtto = new VideoEventOtto();
        videoEventOtto.setSetType(2);
        SharedClientHolder.getInstance().post(videoEventOtto);
    }
}
