/*
 * Drives a press-to-talk voice recorder. startRecord opens a MediaRecorder that writes a new file,
 * prepareCancel and resumeRecord toggle whether releasing will discard it, and stopRecord or
 * cancelRecord ends it. Each state change is reported to the optional PlayerControl, and while
 * recording a main-thread Handler polls loudness every 100 ms. The recording and cancelZone flags
 * are the shared state: a public call that does not fit the current state returns without effect,
 * so repeated or out-of-order calls from touch handling are ignored.
 */
package com.dalvizo.asthmanagerdoc.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;

/**
 * 语音消息录音：MediaRecorder 录制 AAC（.aac，ADTS），最长 300 秒。
 * 状态通过 PlayerControl 回调：start() 录音前停止其它播放；reset() 开始录音；release() 进入取消区域；
 * pause() 回到录音；setVolume(int) 音量等级 0-7；setSource(Uri, 秒数) 录音完成；
 * stop() 录音太短（少于 1 秒）；prepare() 取消或出错，关闭录音框。
 */
public class AudioRecorder {

    /**
     * Values in milliseconds: 300000 is the 300-second cap also handed to MediaRecorder, and 1000
     * is the shortest recording that is kept.
     */
    private static final int MAX_DURATION = 300000;
    private static final int MIN_DURATION = 1000;
    private static final int VOLUME_INTERVAL = 100;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerControl playerControl;
    private String fileDir;
    private MediaRecorder mediaRecorder;
    private File audioFile;
    private long startTime;
    private boolean recording;
    private boolean cancelZone;

    /**
     * Reschedules itself every VOLUME_INTERVAL ms until recording turns false; stopRecorder also
     * removes it from the handler.
     */
    private final Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            if (playerControl != null && mediaRecorder != null) {
                int amplitude = 0;
                try {
                    amplitude = mediaRecorder.getMaxAmplitude();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // Maps peak amplitude (0 to 32767) to levels 0 to 7: 20000 * 8 / 32768 = 4, and
                // 32767 gives 7.
                playerControl.setVolume(Math.min(7, amplitude * 8 / 32768));
            }
            handler.postDelayed(this, VOLUME_INTERVAL);
        }
    };

    private AudioRecorder(Context context) {
        // Application context, since the recorder may outlive the screen that created it.
        this.context = context.getApplicationContext();
    }

    public static AudioRecorder create(Context context) {
        return new AudioRecorder(context);
    }

    public void setPlayerControl(PlayerControl playerControl) {
        this.playerControl = playerControl;
    }

    /**
     * 录音文件目录；空字符串表示应用缓存目录下的 audio
     */
    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    /**
     * Prefers the external cache and falls back to internal cache when external storage is
     * unavailable and returns null.
     */
    private File getDir() {
        File dir;
        if (TextUtils.isEmpty(fileDir)) {
            File base = context.getExternalCacheDir();
            if (base == null) {
                base = context.getCacheDir();
            }
            dir = new File(base, "audio");
        } else {
            dir = new File(fileDir);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public void startRecord() {
        // A second start while a recording is running is ignored.
        if (recording) {
            return;
        }
        if (playerControl != null) {
            // Called before the recorder is set up, so other playback stops before the microphone
            // is taken.
            playerControl.start();
        }
        cancelZone = false;
        // The file name is the current time in ms, so each recording gets its own file.
        audioFile = new File(getDir(), System.currentTimeMillis() + ".aac");
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(44100);
            mediaRecorder.setAudioEncodingBitRate(64000);
            mediaRecorder.setAudioChannels(1);
            mediaRecorder.setMaxDuration(MAX_DURATION);
            mediaRecorder.setOutputFile(audioFile.getAbsolutePath());
            // At the 300 s limit the recording ends through stopRecord, so it is sent, or
            // discarded if the finger is in the cancel zone.
            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecord();
                    }
                }
            });
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            deleteFile();
            if (playerControl != null) {
                playerControl.prepare();
            }
            return;
        }
        // The start time is taken only after start() succeeds and uses elapsedRealtime, which
        // changes to the wall clock do not affect.
        startTime = SystemClock.elapsedRealtime();
        recording = true;
        if (playerControl != null) {
            playerControl.reset();
        }
        handler.postDelayed(volumeTask, VOLUME_INTERVAL);
    }

    /**
     * 手指上滑进入取消区域：松开即取消
     */
    public void prepareCancel() {
        // Reports only the transition into the zone, not every move inside it.
        if (recording && !cancelZone) {
            cancelZone = true;
            if (playerControl != null) {
                playerControl.release();
            }
        }
    }

    /**
     * 手指回到录音区域：松开即发送
     */
    public void resumeRecord() {
        if (recording && cancelZone) {
            cancelZone = false;
            if (playerControl != null) {
                playerControl.pause();
            }
        }
    }

    /**
     * 松开：在取消区域则取消，否则结束录音并回调 setSource(文件, 秒数)
     */
    public void stopRecord() {
        if (!recording) {
            return;
        }
        // Releasing inside the cancel zone discards the recording instead of sending it.
        if (cancelZone) {
            cancelRecord();
            return;
        }
        // Measured before stopRecorder so the time spent releasing does not count.
        long duration = SystemClock.elapsedRealtime() - startTime;
        boolean stopped = stopRecorder();
        // A failed stop (nothing written yet) and anything under 1 s both delete the file and
        // report stop() as too short.
        if (!stopped || duration < MIN_DURATION) {
            deleteFile();
            if (playerControl != null) {
                playerControl.stop();
            }
            return;
        }
        // Rounds to whole seconds, at least 1 and capped at 300: 1400 ms gives 1, 2600 ms gives 3.
        // The file stays on disk for the receiver of setSource.
        int seconds = (int) Math.max(1, Math.round(Math.min(duration, MAX_DURATION) / 1000.0));
        if (playerControl != null) {
            playerControl.setSource(Uri.fromFile(audioFile), seconds);
        }
    }

    /**
     * Stops, deletes whatever was recorded and closes the dialog, whether or not the finger is in
     * the cancel zone.
     */
    public void cancelRecord() {
        if (!recording) {
            return;
        }
        stopRecorder();
        deleteFile();
        if (playerControl != null) {
            playerControl.prepare();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Clears both flags and the volume polling before stopping, so volumeTask and later calls see
     * the recorder as idle even when stop throws.
     */
    private boolean stopRecorder() {
        recording = false;
        cancelZone = false;
        handler.removeCallbacks(volumeTask);
        boolean ok = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no data and throws
            ok = false;
        }
        releaseRecorder();
        return ok;
    }

    /**
     * The null check lets this run when the recorder is already gone, and nulling the field keeps
     * later calls off a released object.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * The field is cleared either way, so a later delete cannot target an old path.
     */
    private void deleteFile() {
        if (audioFile != null && audioFile.exists()) {
            audioFile.delete();
        }
        audioFile = null;
    }
}
