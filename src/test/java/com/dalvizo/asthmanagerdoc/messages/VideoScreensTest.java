/*
 * Robolectric tests of the video screens, each run after a backend reset and a log-in whose main
 * screen serves as a starting context. The timeline tests start VideoActivity for different
 * patient ids and read its list rows or empty image. The post test follows a thumbnail tap into
 * the player intent; the player test fullscreens a JCVideoPlayerStandard, and the preview test
 * finds the WebView in the view tree. The tall-screen qualifier keeps more list rows laid out,
 * since getChildAt returns only rows that exist as views.
 */
package com.dalvizo.asthmanagerdoc.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.ui.HistoryAskDetailsActivity;
import com.dalvizo.asthmanagerdoc.ui.VideoActivity;
import com.dalvizo.asthmanagerdoc.ui.VideoDetailsActivity;
import com.dalvizo.asthmanagerdoc.ui.VideoPlayActivity;
import com.dalvizo.asthmanagerdoc.ui.VideoPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import dalvizo.mjcvideoplayer.JCVideoPlayerStandard;

/** The video screens: a patient's video timeline, a video post, the full-screen player, the lesson preview. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class VideoScreensTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Used as the starting context for VideoPreviewActivity.start.
     */
    private Activity main;

    @Before
    public void logIn() {
        MessagesHost.messages().reset();
        main = MessagesHost.logIn();
    }

    @Test
    public void timelineListsThePatientsVideosAndARowOpensItsThread() {
        Intent intent = new Intent(app, VideoActivity.class);
        intent.putExtra("userId", "20003");
        Activity timeline = AppHost.start(intent);
        AppHost.until(() -> AppHost.visibleTexts(timeline).contains("孩子用吸入器的视频，请看看姿势对不对"));
        ListView list = timeline.findViewById(R.id.video_listView);
        // Row 0 exists as a child once its text is visible. The click goes to the row's thread.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(HistoryAskDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The thread opened is the video's post, 50003, not the patient id.
        assertEquals("50003", next.getStringExtra("postId"));
    }

    @Test
    public void timelineRowsShowTheirOwnThreadsReplyCount() {
        Activity timeline = AppHost.start(new Intent(app, VideoActivity.class).putExtra("userId", "20001"));
        ListView list = timeline.findViewById(R.id.video_listView);
        // Waits for the adapter to hold both of this patient's videos before the rows are read.
        AppHost.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // The empty-list image stays hidden when videos exist.
        assertEquals(View.GONE, timeline.findViewById(R.id.video_no).getVisibility());
        for (int i = 0; i < 2; i++) { // two videos, neither answered yet
            assertEquals("0", ((android.widget.TextView) list.getChildAt(i).findViewById(R.id.video_reply_number_view)).getText().toString());
        }
    }

    @Test
    public void timelineOfAPatientWithoutVideosShowsTheEmptyImage() {
        Activity timeline = AppHost.start(new Intent(app, VideoActivity.class).putExtra("userId", "20004"));
        // No assertion follows; the test rests on the empty image becoming visible for patient
        // 20004.
        AppHost.until(() -> timeline.findViewById(R.id.video_no).getVisibility() == View.VISIBLE);
    }

    @Test
    public void videoPostShowsItsRepliesAndPlaysItsVideoNotTheSendersPicture() {
        Intent intent = new Intent(app, VideoDetailsActivity.class);
        intent.putExtra("postId", "50003");
        intent.putExtra("userId", "20003");
        Activity details = AppHost.start(intent);
        AppHost.until(() -> AppHost.visibleTexts(details).contains("吸气要再慢一些"));
        // Taps the video thumbnail of the post's header.
        details.findViewById(R.id.head_video_details_video_iv).performClick();
        Intent play = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The play URL and cover image come from the post's own video files for patient 20003.
        assertEquals("https://media.example/video/inhaler-20003.mp4", play.getStringExtra("playUrl"));
        assertEquals("https://media.example/video/inhaler-20003.jpg", play.getStringExtra("playerImg"));
        Activity player = AppHost.start(play);
        // The player screen stays open when started with those extras.
        assertFalse(player.isFinishing());
    }

    @Test
    public void retryingAVideoInFullScreenStaysInFullScreen() {
        Intent intent = new Intent(app, VideoPlayActivity.class);
        intent.putExtra("playUrl", "https://media.example/video/inhaler-20003.mp4");
        Activity play = AppHost.start(intent);
        JCVideoPlayerStandard player = play.findViewById(R.id.video_play_jie_cao);
        // Going fullscreen moves the player view into the window's content root.
        player.fullscreenButton.performClick();
        View content = play.findViewById(android.R.id.content);
        assertEquals(content, player.getParent());
        // Pressing start again, the retry, must leave the player in that fullscreen parent.
        player.startButton.performClick();
        assertEquals(content, player.getParent());
    }

    @Test
    public void lessonPreviewOpensItsPage() {
        // Starts the lesson preview from the main screen with the page URL and 1. The intent is
        // taken from the queue and started on the next lines.
        VideoPreviewActivity.start(main, "https://media.example/lesson/inhaler.html", 1);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        Activity preview = AppHost.start(intent);
        // Gives the page load time before the WebView is checked.
        AppHost.run(500);
        assertTrue(!preview.isFinishing());
        android.webkit.WebView web = findWebView(preview.getWindow().getDecorView());
        assertEquals("https://media.example/lesson/inhaler.html", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search in child order. Returns the first WebView found, or null when the tree
     * holds none.
     */
    private static android.webkit.WebView findWebView(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
