/*
 * Shows a voice clip row that plays audio through the shared VideoPlayer singleton, with a seconds
 * counter, a play animation and a speaker/earpiece toggle. Each instance gets a random playerId
 * and claims the player by storing that id as the player's url. Tapping posts VideoEventOtto
 * messages on the shared bus, and every attached view reacts in videoEvent, so only the owning
 * view shows the playing state while the rest reset. A Timer posts ticks to a Handler that
 * advances the counter until the loaded duration is reached. The view must be built with an
 * Activity context, because setSpeakerphoneOn casts it.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.audio.VideoPlayer;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.otto.VideoEventOtto;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class AudioPlayView extends RelativeLayout {

    private Context context;

    /**
     * Speaker routing choice. Each play tap reloads it from the "speakerPhone" preference, so a
     * value from setSpeakerphone only lasts until then.
     */
    private boolean speakerphoneOn;

    /**
     * Flipped by each tap on playStartLayout and overwritten by setState when bus events arrive.
     */
    private boolean playing = false;

    private RelativeLayout playStartLayout;
    private ImageView stateIcon;
    private ImageView playStartIcon;
    private ImageView playStopIcon;
    private TextView switchStatusText;

    private TextView audioTimeText;

    private String audioUrl;

    /**
     * Clip length in seconds, set through setAudioTime; the tick counter stops once it reaches
     * this value.
     */
    private int audioDuration = 0;

    private int elapsedSeconds = 0;

    private AnimationDrawable playAnimation;

    /**
     * Random per-instance id written into the player's url to mark which view owns playback.
     */
    private String playerId = "";

    private Timer timer = null;
    private TimerTask timerTask = null;

    /**
     * Runs on the thread that created the view and receives the what=0 ticks that the TimerTask
     * sends from the Timer thread. With audioDuration 3, ticks show 1'', 2'' and 3'', and the
     * fourth tick calls setState(false), which shows 3'' again and cancels the timer.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (elapsedSeconds < audioDuration) {
                        elapsedSeconds++;
                        audioTimeText.setText(String.valueOf(elapsedSeconds) + "''");
                    } else {
                        setState(false);
                    }
                    break;
            }
        }
    };

    public AudioPlayView(Context context) {
        super(context);
        playerId = UUID.randomUUID().toString();
        this.context = context;
        audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        timer = new Timer();
        initView(context);
    }

    public AudioPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        playerId = UUID.randomUUID().toString();
        audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        initView(context);
    }

    /**
     * Releases the shared player without going through any view, clears its owner id and posts a
     * type 0 event so every registered view resets.
     */
    public static void stopPlayback()
    {

        VideoPlayer.getInstance().release();
        VideoPlayer.getInstance().setUrl("");
        VideoPlayer.getInstance().setUrl("");
        VideoEventOtto videoEventOtto = new VideoEventOtto();
        videoEventOtto.setSetType(0);
        SharedClientHolder.getInstance().post(videoEventOtto);
    }

    private void initView(Context context)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_audio_play, null);
        playStartLayout = (RelativeLayout) view.findViewById(R.id.audio_play_start_rl);
        playStartIcon = (ImageView) view.findViewById(R.id.audio_play_start_iv);
        playStopIcon = (ImageView) view.findViewById(R.id.audio_play_stop_iv);
        audioTimeText = (TextView) view.findViewById(R.id.audio_play);
        stateIcon = (ImageView) view.findViewById(R.id.audio_play_state);
        switchStatusText = (TextView) view.findViewById(R.id.audio_play_switch_status);
        switchStatusText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips routing, saves it under "speakerPhone" so later play taps read it back,
                // and applies it right away.
                speakerphoneOn = !speakerphoneOn;
                PreferenceUtils.putValue(context, "speakerPhone", speakerphoneOn);
                setSpeakerphoneOn(speakerphoneOn);
            }
        });
        playStartLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flip happens before any event arrives; the type 1 or type 0 event posted
                // below then sets the visible state through setState.
                playing = !playing;
                speakerphoneOn = (boolean) PreferenceUtils.getValue(context, "speakerPhone", false);
                // Routing and audio mode are applied before focus is requested and before playback
                // starts.
                setSpeakerphoneOn(speakerphoneOn);
                if (playing) {
                    requestAudioFocus();
                    playAnimation.start();
                    audioTimeText.setText(String.valueOf(0) + "''");
                    VideoPlayer.getInstance().play(getContext(), audioUrl);
                    // Stores this view's id as the player's url; videoEvent, loadAudio and
                    // onDetachedFromWindow compare against it to find the owner.
                    VideoPlayer.getInstance().setUrl(playerId);
                    VideoEventOtto videoEventOtto = new VideoEventOtto();
                    // Type 1 lets each registered view decide: the owner shows playing and the
                    // rest switch to stopped.
                    videoEventOtto.setSetType(1);
                    SharedClientHolder.getInstance().post(videoEventOtto);
                } else {
                    // A second tap stops playback; the type 0 event resets every view, including
                    // this one.
                    VideoPlayer.getInstance().release();
                    VideoEventOtto videoEventOtto = new VideoEventOtto();
                    videoEventOtto.setSetType(0);
                    SharedClientHolder.getInstance().post(videoEventOtto);
                }
            }
        });
        // The layout must give playStartIcon an AnimationDrawable background, or this cast fails.
        playAnimation = (AnimationDrawable) playStartIcon.getBackground();
        // Starts with the switch text and state icon hidden, since playing is false.
        setSwitchVisible(playing);
        this.addView(view);
    }

    /**
     * Builds a new TimerTask only when none exists, and also creates the Timer if stopTimer or the
     * attrs constructor left it null. The first tick comes after one second, then one every
     * second.
     */
    private void startTimer() {
        if (timerTask == null) {
            if (timer == null) {
                timer = new Timer();
            }
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        //在run方法中发送hander消息
                        progressHandler.sendEmptyMessage(0);
                    }
                };
            }
        }
        if (timer != null && timerTask != null) {
            //设置定时器，每秒发送hander消息
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    /**
     * Cancels and nulls both the Timer and the task, because a cancelled Timer cannot schedule
     * again; startTimer then makes fresh ones. Also resets the counter to 0.
     */
    private void stopTimer() {
        elapsedSeconds = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Speaker on: volume keys control the system stream, audio goes to the loudspeaker in ringtone
     * mode, and when the ringer is silent or vibrate the music stream is set to two steps below
     * its maximum. Speaker off: earpiece routing in communication mode, with the volume keys on
     * the voice call stream.
     */
    private void setSpeakerphoneOn(boolean on) {
        if (on) {
            stateIcon.setImageResource(R.mipmap.audio_big);
            switchStatusText.setText("切换至听筒");
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_SYSTEM);
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 2, AudioManager.FLAG_VIBRATE);

        } else {
            stateIcon.setImageResource(R.mipmap.audio_small);
            switchStatusText.setText("切换至扬声器");
            audioManager.setSpeakerphoneOn(false);
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    private AudioManager audioManager;

    /**
     * Playing always starts the animation, but shows the switch, swaps icons and starts the tick
     * timer only when a url is loaded. Stopped shows the full duration and stops and resets the
     * timer.
     */
    private void setState(boolean playing) {
        this.playing = playing;
        if (playing) {
            playAnimation.start();
            if (!TextUtils.isEmpty(audioUrl)) {
                setSwitchVisible(this.playing);
                playStartIcon.setVisibility(View.VISIBLE);
                playStopIcon.setVisibility(View.INVISIBLE);
                startTimer();
            }
        } else {
            if (playAnimation.isRunning())
                playAnimation.stop();
            setSwitchVisible(this.playing);
            audioTimeText.setText(String.valueOf(audioDuration) + "''");
            playStartIcon.setVisibility(View.INVISIBLE);
            playStopIcon.setVisibility(View.VISIBLE);
            stopTimer();
        }
    }

    private void setSwitchVisible(boolean visible) {
        if (visible) {
            switchStatusText.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.VISIBLE);
        } else {
            switchStatusText.setVisibility(View.INVISIBLE);
            stateIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebinds the view to a new clip. If this view owned the player, it releases it directly
     * without posting an event, then shows the stopped state with the new duration.
     */
    public void loadAudio(String url, int duration) {
        audioUrl = url;
        elapsedSeconds = 0;
        setAudioTime(duration);
        if (playerId.equals(VideoPlayer.getInstance().url))
            VideoPlayer.getInstance().release();
        setState(false);
    }

    /**
     * Handles only a permanent AUDIOFOCUS_LOSS, by abandoning focus; transient losses and gains
     * are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange)
            {
                case AudioManager.AUDIOFOCUS_LOSS:
                    //失去焦点时放弃音频焦点
                    abandonAudioFocus();
                    break;
                default:break;
            }
        }
    };

    /**
     * 请求音频焦点
     * @return 是否成功
     */
    public boolean requestAudioFocus()
    {
        boolean result = true;
        if (this.focusListener != null)
        {
            // Asks for transient focus on the music stream; the result is true only when the
            // request is granted.
            result = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT));
        }
        else
            result = false;
        return result;
    }

    /**
     * 丢弃音频焦点
     * @return 是否成功
     */
    public boolean abandonAudioFocus()
    {
        boolean result = true;
        if (this.focusListener != null)
        {
            // True only when the manager reports AUDIOFOCUS_REQUEST_GRANTED for the release.
            result = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.abandonAudioFocus(focusListener));
        }
        else
            result = false;
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers with the shared bus so videoEvent receives events while the view is attached.
        SharedClientHolder.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (playerId.equals(VideoPlayer.getInstance().url)) {
            VideoPlayer.getInstance().release();
            // Posted before unregistering, and only when this view owns playback. Type 0 resets
            // every view.
            VideoEventOtto videoEventOtto = new VideoEventOtto();
            videoEventOtto.setSetType(0);
            SharedClientHolder.getInstance().post(videoEventOtto);
        }
        SharedClientHolder.getInstance().unregister(this);
    }

    /**
     * Also shows the duration at once, so it needs audioTimeText, which initView sets in both
     * constructors.
     */
    public void setAudioTime(int audioDuration)
    {
        this.audioDuration = audioDuration;
        audioTimeText.setText(String.valueOf(audioDuration) + "''");
    }

    /**
     * Only stores the flag; the next play tap replaces it with the saved preference.
     */
    public void setSpeakerphone(boolean speckerPhone)
    {
        speakerphoneOn = speckerPhone;
    }

    @com.squareup.otto.Subscribe
    public void videoEvent(VideoEventOtto videoEventOtto)
    {
        // 0 stops and abandons focus. 1 shows playing only on the owner; 2 (prepared) lets only
        // the owner start the player.
        switch (videoEventOtto.getSetType())
        {
            case 0: setState(false);
                abandonAudioFocus();
                // Also puts the audio mode back to normal after speaker or earpiece routing.
                audioManager.setMode(AudioManager.MODE_NORMAL);
                break;
            case 1:
                if (playerId.equals(VideoPlayer.getInstance().url))
                    setState(true);
                else
                    setState(false);
                break;
            case 2:
                if (playerId.equals(VideoPlayer.getInstance().url))
                    VideoPlayer.getInstance().start();
                break;
            default: break;
        }
    }
}
