package com.dalvizo.asthmanagerdoc.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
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
import org.robolectric.RuntimeEnvironment;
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
        String clip = "http://127.0.0.1:" + TestBackend.server().port() + "/myRecord.aac";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(clip)),
                new ShadowMediaPlayer.MediaInfo(10000, 300));
        Activity screen = AppHost.start(AudioTestActivity.class);
        ListView list = screen.findViewById(R.id.test_listView);
        View row = list.getChildAt(0);
        assertTrue(AppHost.visibleTexts(screen).contains("10''"));
        row.findViewById(R.id.audio_play_start_rl).performClick();
        AppHost.until(() -> VideoPlayer.getInstance().player.isPlaying());
        assertEquals(View.VISIBLE, row.findViewById(R.id.audio_play_switch_status).getVisibility());
    }

    @Test
    public void testScreenStarts() {
        Activity screen = AppHost.start(TestActivity.class);
        assertTrue(!screen.isFinishing());
    }
}
