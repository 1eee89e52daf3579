/*
 * Builds a video player from child views created in init: a surface container holding the
 * SurfaceView, a title, a bottom bar with time labels, seek bar and full-screen button, a loading
 * spinner and a central start button. currentState drives the whole UI. setUiWithState is the only
 * place it changes, and it sets the button icon, the spinner, keep-screen-on and the 300 ms
 * progress polling. onClickStart moves between states. prepare makes a fresh MediaPlayer whose
 * callbacks move on to playing, complete or error. A static weak reference names the player that
 * last prepared, so releaseAllVideos can free it. report forwards each user action to the shared
 * buriedPoint listener with the url and the setUp objects.
 */
package dalvizo.mjcvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Video player view over the platform's MediaPlayer and a SurfaceView: a start/pause button, a seek bar with the played and
 * total time, and a full-screen button. Dragging across the picture seeks (sideways) or changes the volume (up/down); a tap
 * shows or hides the controls. Only one player plays at a time; releaseAllVideos stops it.
 */
public class JCVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * Values held in currentState; only setUiWithState assigns it, so UI and state change
     * together.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_AUTO_COMPLETE = 4;
    public static final int STATE_ERROR = 5;

    /**
     * Set by prepare to the player that last started loading. It is weak so this static field
     * alone does not keep a discarded view alive.
     */
    private static WeakReference<JCVideoPlayer> playing;
    /**
     * Shared by every player; report does nothing while it is null.
     */
    protected static JCBuriedPointStandard buriedPoint;

    public ImageView startButton;
    public SeekBar progressBar;
    public TextView currentTimeTextView;
    public TextView totalTimeTextView;
    public ImageView fullscreenButton;
    public TextView titleTextView;
    protected FrameLayout surfaceContainer;
    protected LinearLayout bottomContainer;
    protected ProgressBar loadingProgressBar;

    /**
     * An empty url makes onClickStart show a toast instead of loading.
     */
    protected String url = "";
    protected Object[] objects = new Object[0];
    protected int currentState = STATE_NORMAL;
    protected boolean fullscreen = false;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    /**
     * Posts to the main thread, so progress polling may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * normalParent, normalIndex, normalParams and normalOrientation are saved by
     * startWindowFullscreen and put back by quitWindowFullscreen.
     */
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;
    private int normalOrientation;
    /**
     * Touch gesture state, reset on ACTION_DOWN and fixed by the first move past the 16 dp
     * threshold.
     */
    private float downX, downY;
    private int downPosition, downVolume;
    private boolean seeking, changingVolume;
    /**
     * Last size reported by the MediaPlayer, kept so the picture can be refit when the container
     * is resized.
     */
    private int videoWidth, videoHeight;

    /**
     * Reposts itself every 300 ms and stops by itself once there is no player or the state is no
     * longer playing or paused.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && (currentState == STATE_PLAYING || currentState == STATE_PAUSE)) {
                showProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                handler.postDelayed(this, 300);
            }
        }
    };

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    protected void init(Context context) {
        setBackgroundColor(Color.BLACK);
        surfaceContainer = new FrameLayout(context);
        surfaceView = new SurfaceView(context);
        // Surface callbacks keep surfaceHolder current, so prepare and surfaceCreated can attach
        // the display in either order.
        surfaceView.getHolder().addCallback(this);
        surfaceContainer.addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(surfaceContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // entering or leaving full screen resizes the container, so the picture is fit to it again
        surfaceContainer.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a size change needs a refit. Posting waits until the layout pass is done,
                // so the container reports its new size.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            fitSurface(videoWidth, videoHeight);
                        }
                    });
                }
            }
        });
        surfaceContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onSurfaceTouch(event);
            }
        });

        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setPadding(dp(10), dp(8), dp(10), dp(8));
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        bottomContainer = new LinearLayout(context);
        bottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        bottomContainer.setBackgroundColor(Color.argb(128, 0, 0, 0));
        currentTimeTextView = timeText(context);
        progressBar = new SeekBar(context);
        // The seek bar works in percent, from 0 to 100.
        progressBar.setMax(100);
        totalTimeTextView = timeText(context);
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        bottomContainer.addView(currentTimeTextView);
        bottomContainer.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bottomContainer.addView(totalTimeTextView);
        bottomContainer.addView(fullscreenButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        loadingProgressBar = new ProgressBar(context);
        loadingProgressBar.setVisibility(GONE);
        addView(loadingProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Added last, so the button is drawn above the surface and bars.
        startButton = new ImageView(context);
        addView(startButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickStart(false);
            }
        });
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullscreen) {
                    quitWindowFullscreen();
                } else {
                    startWindowFullscreen();
                }
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling is paused while the thumb is dragged, so the timer does not move it from
                // under the finger.
                handler.removeCallbacks(progressTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                report(fullscreen ? Event.SEEKBAR_FULLSCREEN : Event.SEEKBAR);
                if (mediaPlayer != null && (currentState == STATE_PLAYING || currentState == STATE_PAUSE)) {
                    // Percent becomes milliseconds: 40 on a 250000 ms video seeks to 100000 ms.
                    mediaPlayer.seekTo(seekBar.getProgress() * mediaPlayer.getDuration() / 100);
                    handler.post(progressTask);
                }
            }
        });
        setUiWithState(STATE_NORMAL);
    }

    private TextView timeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setPadding(dp(8), 0, dp(8), 0);
        text.setText("00:00");
        return text;
    }

    /** Sets the video to play; objects[0], when a String, is shown as the title. False when that url is already set up and in use. */
    public boolean setUp(String url, Object... objects) {
        // The same url is refused while it is loading, playing, paused, finished or failed; a new
        // url, or any url in the normal state, resets the player.
        if (url != null && url.equals(this.url) && currentState != STATE_NORMAL) {
            return false;
        }
        this.url = url == null ? "" : url;
        this.objects = objects == null ? new Object[0] : objects;
        titleTextView.setText(this.objects.length > 0 && this.objects[0] instanceof String ? (String) this.objects[0] : "");
        // Any current playback of this view is dropped without reporting an event.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setUiWithState(STATE_NORMAL);
        return true;
    }

    /**
     * fromThumb only chooses the reported event; the start button always passes false.
     */
    protected void onClickStart(boolean fromThumb) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getContext(), "No url", Toast.LENGTH_SHORT).show();
            return;
        }
        // A tap while preparing falls to the default case and does nothing.
        switch (currentState) {
            case STATE_NORMAL:
            case STATE_AUTO_COMPLETE:
                report(fromThumb ? Event.START_THUMB : Event.START_ICON);
                prepare();
                break;
            case STATE_ERROR:
                report(Event.START_ERROR);
                prepare();
                break;
            case STATE_PLAYING:
                report(fullscreen ? Event.STOP_FULLSCREEN : Event.STOP);
                mediaPlayer.pause();
                setUiWithState(STATE_PAUSE);
                break;
            case STATE_PAUSE:
                report(fullscreen ? Event.RESUME_FULLSCREEN : Event.RESUME);
                mediaPlayer.start();
                setUiWithState(STATE_PLAYING);
                break;
            default:
                break;
        }
    }

    private void prepare() {
        // With no player of its own, this view frees the player named in playing, which may be
        // another view; that view also leaves full screen.
        if (mediaPlayer != null) {
            // a replay or retry frees only this player's own media, so full screen stays
            mediaPlayer.release();
        } else {
            releaseAllVideos();
        }
        // Recorded before loading, so a start in another view can free this one.
        playing = new WeakReference<>(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Each listener compares mp with the current field, so events from a player
                // dropped by setUp, release or a retry are ignored.
                if (mp != mediaPlayer) return;
                mp.start();
                setUiWithState(STATE_PLAYING);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mediaPlayer) return;
                report(fullscreen ? Event.AUTO_COMPLETE_FULLSCREEN : Event.AUTO_COMPLETE);
                // Fills the bar and labels to the full duration, since the last poll may have run
                // just short of the end.
                showProgress(mp.getDuration(), mp.getDuration());
                setUiWithState(STATE_AUTO_COMPLETE);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) setUiWithState(STATE_ERROR);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                fitSurface(width, height);
            }
        });
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url));
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (surfaceHolder != null) mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
            setUiWithState(STATE_PREPARING);
        } catch (Exception e) {
            // A failure here also lands in the error state, so the next tap retries through the
            // START_ERROR path.
            setUiWithState(STATE_ERROR);
        }
    }

    /** Keeps the picture's aspect ratio inside the player. */
    private void fitSurface(int videoWidth, int videoHeight) {
        int w = surfaceContainer.getWidth(), h = surfaceContainer.getHeight();
        // Sizes are zero before the first layout or the first video size report; the layout
        // listener calls again once both are known.
        if (videoWidth <= 0 || videoHeight <= 0 || w <= 0 || h <= 0) return;
        // Fits inside and keeps the aspect ratio: a 1080 x 600 container and a 1920 x 1080 video
        // give min(0.5625, 0.556), about 1066 x 600.
        float scale = Math.min((float) w / videoWidth, (float) h / videoHeight);
        surfaceView.setLayoutParams(new LayoutParams((int) (videoWidth * scale), (int) (videoHeight * scale), Gravity.CENTER));
    }

    protected void setUiWithState(int state) {
        currentState = state;
        // The screen stays on only while loading or playing.
        setKeepScreenOn(state == STATE_PLAYING || state == STATE_PREPARING);
        loadingProgressBar.setVisibility(state == STATE_PREPARING ? VISIBLE : GONE);
        startButton.setVisibility(state == STATE_PREPARING ? GONE : VISIBLE);
        startButton.setImageResource(state == STATE_PLAYING ? android.R.drawable.ic_media_pause
                : state == STATE_ERROR ? android.R.drawable.ic_menu_rotate : android.R.drawable.ic_media_play);
        // Removing first means posting restarts polling rather than adding a second chain.
        handler.removeCallbacks(progressTask);
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            handler.post(progressTask);
        } else if (state == STATE_NORMAL) {
            showProgress(0, 0);
        }
    }

    private void showProgress(int position, int duration) {
        // Long arithmetic keeps position * 100 in range: 90000 ms of 360000 ms gives 25.
        progressBar.setProgress(duration > 0 ? (int) (position * 100L / duration) : 0);
        currentTimeTextView.setText(formatTime(position));
        totalTimeTextView.setText(formatTime(duration));
    }

    private static String formatTime(int millis) {
        // Negative times show as zero. 125000 ms shows "02:05" and 3725000 ms shows "1:02:05".
        int seconds = Math.max(0, millis) / 1000;
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private boolean onSurfaceTouch(MotionEvent event) {
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Offsets from the last down point; they are computed before the switch but go unused on
        // ACTION_DOWN itself.
        float dx = event.getX() - downX, dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                seeking = false;
                changingVolume = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!seeking && !changingVolume) {
                    // The sideways test runs first, so it wins when one move passes both
                    // thresholds. Seeking needs a playing video; the volume can change in any
                    // state.
                    if (Math.abs(dx) > dp(16) && currentState == STATE_PLAYING) {
                        seeking = true;
                        downPosition = mediaPlayer.getCurrentPosition();
                        handler.removeCallbacks(progressTask);
                    } else if (Math.abs(dy) > dp(16) && audio != null) {
                        changingVolume = true;
                        downVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                }
                if (seeking) {
                    int duration = mediaPlayer.getDuration();
                    // A full-width drag spans the whole duration: width 1000 px, duration 600000
                    // ms and dx 250 add 150000 ms, clamped to 0..duration. Only the bar and labels
                    // move here; the real seek happens on ACTION_UP.
                    int target = Math.max(0, Math.min(duration, downPosition + (int) (dx * duration / Math.max(1, getWidth()))));
                    showProgress(target, duration);
                } else if (changingVolume) {
                    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // A drag of a third of the height covers the full range: max 15, height 900
                    // and dy -100 add 5 steps, so dragging up raises the volume. Flags 0 show no
                    // system volume panel.
                    int volume = Math.max(0, Math.min(max, downVolume - (int) (dy * 3 * max / Math.max(1, getHeight()))));
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (seeking) {
                    report(Event.SEEK_POSITION);
                    if (mediaPlayer != null && currentState == STATE_PLAYING) {
                        // Seeks to the percent the drag left on the seek bar, so the target is
                        // rounded to whole percent: 42 of 600000 ms gives 252000 ms.
                        mediaPlayer.seekTo(progressBar.getProgress() * mediaPlayer.getDuration() / 100);
                        handler.post(progressTask);
                    }
                } else if (changingVolume) {
                    report(Event.SEEK_VOLUME);
                } else {
                    report(fullscreen ? Event.BLANK_FULLSCREEN : Event.BLANK);
                    // A plain tap toggles the bottom bar and the title together, using the bottom
                    // bar's visibility as the reference.
                    int shown = bottomContainer.getVisibility() == VISIBLE ? GONE : VISIBLE;
                    bottomContainer.setVisibility(shown);
                    titleTextView.setVisibility(shown);
                }
                return true;
            default:
                return true;
        }
    }

    private Activity activity() {
        Context context = getContext();
        // Unwraps nested ContextWrappers until an Activity appears; returns null when none does.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Moves the player over the whole window, in landscape, until quitWindowFullscreen or the full-screen button. */
    public void startWindowFullscreen() {
        Activity activity = activity();
        // Does nothing when already full screen, outside an activity, or not attached to a parent.
        if (fullscreen || activity == null || getParent() == null) return;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalOrientation = activity.getRequestedOrientation();
        normalParent.removeView(this);
        // Added last to the content view, so it covers everything else there.
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        fullscreen = true;
        report(Event.ENTER_FULLSCREEN);
    }

    public void quitWindowFullscreen() {
        Activity activity = activity();
        if (!fullscreen || activity == null) return;
        ((ViewGroup) getParent()).removeView(this);
        // The saved index and params put the player back in its old place among its siblings.
        normalParent.addView(this, normalIndex, normalParams);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(normalOrientation);
        fullscreen = false;
        report(Event.QUIT_FULLSCREEN);
    }

    /** Stops and frees the playing player, if any. */
    public static void releaseAllVideos() {
        JCVideoPlayer player = playing == null ? null : playing.get();
        // Cleared before releasing, so the static field never names a player that has been freed.
        playing = null;
        if (player != null) {
            player.release();
        }
    }

    protected void release() {
        if (mediaPlayer != null) {
            MediaPlayer old = mediaPlayer;
            // The field is cleared first, so the progress task and the listeners' mp checks see no
            // player.
            mediaPlayer = null;
            old.release();
        }
        if (fullscreen) {
            // Full screen is left before the reset, so the view returns to its saved parent.
            quitWindowFullscreen();
        }
        setUiWithState(STATE_NORMAL);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // Attaches the display when the surface appears after prepare has run.
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // Detached so the player does not keep a surface that no longer exists.
        if (mediaPlayer != null) mediaPlayer.setDisplay(null);
    }

    /**
     * One value per JCBuriedPointStandard method; report maps each to its call.
     */
    protected enum Event {
        START_ICON, START_ERROR, START_THUMB, RESUME, RESUME_FULLSCREEN, STOP, STOP_FULLSCREEN, SEEKBAR, SEEKBAR_FULLSCREEN,
        AUTO_COMPLETE, AUTO_COMPLETE_FULLSCREEN, ENTER_FULLSCREEN, QUIT_FULLSCREEN, SEEK_VOLUME, SEEK_POSITION, BLANK,
        BLANK_FULLSCREEN
    }

    protected void report(Event event) {
        JCBuriedPointStandard p = buriedPoint;
        if (p == null) return;
        switch (event) {
            case START_ICON: p.onClickStartIcon(url, objects); break;
            case START_ERROR: p.onClickStartError(url, objects); break;
            case START_THUMB: p.onClickStartThumb(url, objects); break;
            case RESUME: p.onClickResume(url, objects); break;
            case RESUME_FULLSCREEN: p.onClickResumeFullscreen(url, objects); break;
            case STOP: p.onClickStop(url, objects); break;
            case STOP_FULLSCREEN: p.onClickStopFullscreen(url, objects); break;
            case SEEKBAR: p.onClickSeekbar(url, objects); break;
            case SEEKBAR_FULLSCREEN: p.onClickSeekbarFullscreen(url, objects); break;
            case AUTO_COMPLETE: p.onAutoComplete(url, objects); break;
            case AUTO_COMPLETE_FULLSCREEN: p.onAutoCompleteFullscreen(url, objects); break;
            case ENTER_FULLSCREEN: p.onEnterFullscreen(url, objects); break;
            case QUIT_FULLSCREEN: p.onQuitFullscreen(url, objects); break;
            case SEEK_VOLUME: p.onTouchScreenSeekVolume(url, objects); break;
            case SEEK_POSITION: p.onTouchScreenSeekPosition(url, objects); break;
            case BLANK: p.onClickBlank(url, objects); break;
            // The default branch serves BLANK_FULLSCREEN, the only value without its own case.
            default: p.onClickBlankFullscreen(url, objects); break;
        }
    }
}
