/*
 * Robolectric tests that open the consultation thread of post 50001 as a logged-in user and drive
 * its reply box, voice recorder and link buttons. Each check looks at what the screen shows and at
 * what the messages backend recorded. Setup resets the backend, logs in, grants permissions,
 * starts the screen with its extras and waits for a seeded text. The draft is read back through
 * HisCommentCacheManager, keyed by post id. Replies are stored as slash-separated strings, which
 * the text and voice tests take apart field by field.
 */
package com.dalvizo.asthmanagerdoc.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.TestBackend;
import com.dalvizo.asthmanagerdoc.audio.AudioRecorder;
import com.dalvizo.asthmanagerdoc.db.HisCommentCacheManager;
import com.dalvizo.asthmanagerdoc.ui.ConsultPublishActivity;
import com.dalvizo.asthmanagerdoc.ui.HistoryAskDetailsActivity;
import com.dalvizo.asthmanagerdoc.ui.PatientDetailsNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/** A consultation thread (HistoryAskDetailsActivity): reading it, text and voice replies, the draft. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ThreadTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    /**
     * A fresh thread screen, opened before each test by openThread.
     */
    private Activity thread;

    @Before
    public void openThread() {
        // Resetting before each log-in brings back the seeded thread, so every test starts from
        // the same two replies; emptyTextReplyIsNotSent counts on exactly that number.
        MessagesHost.messages().reset();
        MessagesHost.logIn();
        // Recording, storage and camera permissions are granted before the screen starts, since
        // the voice test records through it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryAskDetailsActivity.class);
        // The post id picks the thread. The same id keys the draft cache and the backend's reply
        // and unread lookups below.
        intent.putExtra("postId", "50001");
        intent.putExtra("userId", "");
        intent.putExtra("comeFrom", "1");
        intent.putExtra("userType", 1);
        thread = AppHost.start(intent);
        // Waiting for a seeded reply text means every test begins only after the thread's content
        // has loaded.
        AppHost.until(() -> AppHost.visibleTexts(thread).contains("峰流速 320"));
    }

    /**
     * Reads the saved draft for post 50001. The text test expects it to hold the box's text before
     * sending and to be empty after.
     */
    private String draft() {
        return new HisCommentCacheManager(thread).query("50001");
    }

    @Test
    public void readingTheThreadShowsItsRepliesAndClearsItsUnreadCount() {
        assertTrue(AppHost.visibleTexts(thread).containsAll(java.util.Arrays.asList("消息详情", "最近晚上咳嗽，需要加药吗？", "夜里咳醒两次")));
        // The unread count reaches zero from opening the thread alone, with nothing else done in
        // this test.
        assertEquals(0, MessagesHost.messages().unread("50001"));
    }

    @Test
    public void textReplyAppearsInTheThreadAndItsDraftIsCleared() {
        EditText edit = thread.findViewById(R.id.history_ask_details_comment_edit_et);
        edit.setText("今晚加用一次吸入剂");
        // The draft is written while the text is being typed, before any send.
        assertEquals("今晚加用一次吸入剂", draft());
        thread.findViewById(R.id.history_ask_details_comment_send_tv).performClick();
        // Waits for both effects of a send, the reply shown and the box emptied, so the later
        // asserts see the finished state.
        AppHost.until(() -> AppHost.visibleTexts(thread).contains("今晚加用一次吸入剂") && edit.getText().length() == 0);
        // Fields are sender type, reply type (1 for text, 4 for voice), content, then an empty
        // tail. For a text reply this gives "1/1/今晚加用一次吸入剂//".
        assertEquals("1/1/今晚加用一次吸入剂//", last(MessagesHost.messages().replies("50001")));
        assertEquals("", draft());
    }

    @Test
    public void emptyTextReplyIsNotSent() {
        EditText edit = thread.findViewById(R.id.history_ask_details_comment_edit_et);
        edit.setText("   ");
        thread.findViewById(R.id.history_ask_details_comment_send_tv).performClick();
        // A full second gives any send that was wrongly made time to reach the backend before the
        // count is checked.
        AppHost.run(1000);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // Still only the two seeded replies: a blank-only text is refused with a toast and never
        // posted.
        assertEquals(2, MessagesHost.messages().replies("50001").size());
    }

    @Test
    public void voiceReplyUploadsTheRecordingAndPostsReplyTypeFour() throws Exception {
        // Switches the input from the text box to the hold-to-record button.
        thread.findViewById(R.id.history_ask_details_comment_change_iv).performClick();
        View recordButton = thread.findViewById(R.id.history_ask_detail_audio_btn);
        // The touch down at event time 0 starts recording. recordingFile reads the recorder's
        // output file only after this.
        recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The microphone's part: the recorder's output file gets the sound it recorded.
        byte[] sound = "AAC sound of the doctor's voice".getBytes("UTF-8");
        // Robolectric records no sound, so the test writes known bytes into the recorder's file
        // between press and release. The upload then carries them.
        Files.write(recordingFile().toPath(), sound);
        AppHost.run(2000);
        // Releasing at event time 2000, after 2000 ms of run time, gives a recording whose
        // duration field is checked as "2" below.
        recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        AppHost.until(() -> MessagesHost.messages().replies("50001").size() == 3);
        // A limit of 4 keeps the slashes of the uploaded URL inside reply[3], which holds the URL,
        // a slash, then the duration.
        String[] reply = last(MessagesHost.messages().replies("50001")).split("/", 4);
        assertEquals("1", reply[0]);
        assertEquals("4", reply[1]);
        // For a tail such as "…/x.aac/2", the URL is everything before the last slash and the
        // duration is what follows it.
        String url = reply[3].substring(0, reply[3].lastIndexOf('/'));
        // Fetching the uploaded file must return exactly the bytes written into the recording.
        assertArrayEquals(sound, TestBackend.fetch(url));
        assertEquals("2", reply[3].substring(reply[3].lastIndexOf('/') + 1));
    }

    @Test
    public void plusPanelOpensThePublishScreenAndTheAvatarOpensThePatientPage() {
        thread.findViewById(R.id.history_ask_details_comment_add_item1).performClick();
        // Gives the tap time to start the publish screen before the started-activity queue is
        // read.
        AppHost.run(300);
        Intent publish = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConsultPublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("act", publish.getStringExtra("type"));
        assertEquals("50001", publish.getStringExtra("postId"));
        // The intent's userId extra was empty, so 20001 must come from the loaded thread data.
        assertEquals("20001", publish.getStringExtra("userId"));

        thread.findViewById(R.id.consult_detail_avatar).performClick();
        // Each getNextStartedActivity call takes the next intent off the queue, so the avatar's
        // intent follows the publish intent.
        Intent patient = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PatientDetailsNewActivity.class.getName(), patient.getComponent().getClassName());

        thread.findViewById(R.id.consult_comment_head_chat_iv).performClick(); // the patient's first reply
        Intent replier = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PatientDetailsNewActivity.class.getName(), replier.getComponent().getClassName());
        assertEquals("20001", replier.getStringExtra("userId"));
    }

    /**
     * Reaches the private fields audioRecorder of the screen and audioFile of the recorder by
     * reflection; renaming either field breaks this lookup.
     */
    private File recordingFile() throws Exception {
        Field recorder = HistoryAskDetailsActivity.class.getDeclaredField("audioRecorder");
        recorder.setAccessible(true);
        Field file = AudioRecorder.class.getDeclaredField("audioFile");
        file.setAccessible(true);
        return (File) file.get(recorder.get(thread));
    }

    /**
     * Throws on an empty list. Callers use it only once replies exist.
     */
    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
