package com.dalvizo.asthmanagerdoc.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.TestBackend;
import com.dalvizo.asthmanagerdoc.audio.VideoPlayer;
import com.dalvizo.asthmanagerdoc.ui.AudioTestActivity;
import com.dalvizo.asthmanagerdoc.ui.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The test screens started by intent: AudioTestActivity's voice clips and TestActivity. */
@RunWith(RobolectricTestRunner.class)
public class AudioTestScreenTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    @Test
    public void tappingAVoiceClipPreparesItAndReachesThePlayingState() {
        // The recording's host is the run-time setting; the stand-in's address, not the default one.
        System.setProperty("asthmanagerdoc.audioTestHost", "127.0.0.1:" + TestBackend.server().port());
        // Must equal the data source the player is given, or the provider returns null for it.
        String clip = "http://127.0.0.1:" + TestBackend.server().port() + "/myRecord.aac";
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(clip)) ? fetch(clip) : null);
        Activity screen = AppHost.start(AudioTestActivity.class);
        ListView list = screen.findViewById(R.id.test_listView);
        View row = list.getChildAt(0);
        assertTrue(AppHost.visibleTexts(screen).contains("10''"));
        row.findViewById(R.id.audio_play_start_rl).performClick();
        // Polls with the main looper running, so the player's prepare callback can fire.
        AppHost.until(() -> VideoPlayer.getInstance().player.isPlaying());
        assertEquals(View.VISIBLE, row.findViewById(R.id.audio_play_switch_status).getVisibility());
        // Expects the length that fetch computed from the served frames, about 2.1 s give or take
        // 0.1.
        assertEquals(2.1, VideoPlayer.getInstance().player.getDuration() / 1000.0, 0.1);
    }

    @Test
    public void testScreenStarts() {
        Activity screen = AppHost.start(TestActivity.class);
        assertTrue(!screen.isFinishing());
    }

    /** The clip as the player fetches it over HTTP: its length from the ADTS frames sent (1024 samples each). */
    private static ShadowMediaPlayer.MediaInfo fetch(String url) {
        byte[] clip = TestBackend.fetch(url);
        int frames = 0;
        // Walks the ADTS frames: each header carries its 13-bit frame length spread over bytes 3
        // to 5, and adding that length moves i to the next header; the loop stops once fewer than
        // seven bytes remain.
        for (int i = 0; i + 6 < clip.length; i += ((clip[i + 3] & 3) << 11) | ((clip[i + 4] & 0xFF) << 3) | ((clip[i + 5] & 0xFF) >> 5)) {
            frames++;
        }
        // Bits 2 to 5 of byte 2 hold the sampling-frequency index into this table.
        int rate = new int[] {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000}[(clip[2] >> 2) & 15];
        // Duration in ms is frames × 1024 samples ÷ rate. For example, 90 frames at 44100 Hz give
        // 92,160,000 ÷ 44,100 = 2089 ms after integer division. The second argument is
        // Robolectric's preparation delay in ms.
        return new ShadowMediaPlayer.MediaInfo(frames * 1024 * 1000 / rate, 300);
    }
}
