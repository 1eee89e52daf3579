package com.dalvizo.asthmanagerdoc.messages;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.ui.MessageDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The old message detail screen (started by intent with "postId") and its comment dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MessageDetailTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    @Test
    public void repliesAreShownAndACommentIsSentToTheThread() {
        MessagesHost.messages().reset();
        MessagesHost.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class);
        intent.putExtra("postId", "50001");
        Activity detail = AppHost.start(intent);
        AppHost.until(() -> AppHost.visibleTexts(detail).contains("张三：夜里咳醒两次"));

        detail.findViewById(R.id.msg_comment_show_layout).performClick();
        Activity screen = detail;
        // getLatestDialog returns the dialog the tap just opened; it is looked up again below for
        // the send button.
        EditText edit = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.comment_edit);
        edit.setText("明早来门诊");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.comment_send).performClick();
        AppHost.until(() -> AppHost.visibleTexts(screen).contains("张医生：明早来门诊"));
        assertEquals("1/1/明早来门诊//", MessagesHost.messages().replies("50001").get(2));
    }
}
