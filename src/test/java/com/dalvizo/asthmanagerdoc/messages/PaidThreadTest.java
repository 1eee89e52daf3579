package com.dalvizo.asthmanagerdoc.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.ui.ConsultFeeDetailActivity;
import com.dalvizo.asthmanagerdoc.ui.ReplyPayMsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A paid consultation thread (ConsultFeeDetailActivity) and its reply screen (ReplyPayMsgActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PaidThreadTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    @Test
    public void paidReplyIsStoredAndThePaidThreadReloadsWithIt() {
        MessagesHost.messages().reset();
        MessagesHost.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultFeeDetailActivity.class);
        intent.putExtra("postId", "60001");
        Activity paid = AppHost.start(intent);
        AppHost.until(() -> AppHost.visibleTexts(paid).contains("付费咨询：能否减少激素用量？"));
        assertEquals(0, MessagesHost.messages().unread("60001"));

        paid.findViewById(R.id.cf_detail_btn).performClick();
        // Runs the reply screen that the button started and returns it.
        Activity reply = AppHost.settle(paid, 1000);
        assertTrue(reply instanceof ReplyPayMsgActivity);
        // spaces alone are no reply
        ((EditText) reply.findViewById(R.id.reply_msg_edit)).setText("   ");
        assertFalse(reply.findViewById(R.id.reply_send_btn).isEnabled());
        ((EditText) reply.findViewById(R.id.reply_msg_edit)).setText("可以逐步减量，两周后复查");
        // The reply type is chosen before sending; the entry expected below is the stored form for
        // this choice.
        reply.findViewById(R.id.reply_free_li).performClick();
        reply.findViewById(R.id.reply_send_btn).performClick();
        // Finishing the reply screen is the sign that the send went through.
        AppHost.until(reply::isFinishing);
        assertEquals("[0/可以逐步减量，两周后复查]", MessagesHost.messages().payReplies("60001").toString());
        // The paid thread, still open behind, must reload and show the reply.
        AppHost.until(() -> AppHost.visibleTexts(paid).contains("可以逐步减量，两周后复查"));
    }
}
