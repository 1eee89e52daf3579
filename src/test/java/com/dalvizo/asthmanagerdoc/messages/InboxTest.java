package com.dalvizo.asthmanagerdoc.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.ui.ConsultFeeDetailActivity;
import com.dalvizo.asthmanagerdoc.ui.HistoryAskDetailsActivity;
import com.dalvizo.asthmanagerdoc.ui.MainActivity;
import com.dalvizo.asthmanagerdoc.ui.NotifyActivity;
import com.dalvizo.asthmanagerdoc.ui.OtherWebContentActivity;
import com.dalvizo.mytablayout.CommonTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The inbox on the 消息 tab (rows: 0 the header, 1 the notice row, then the threads newest first). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class InboxTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    private Activity main;
    private ListView list;

    @Before
    public void logIn() {
        // Resets before logging in, so the counts the main screen loads are the seed's.
        MessagesHost.messages().reset();
        main = MessagesHost.logIn();
        assertTrue(main instanceof MainActivity);
        list = main.findViewById(R.id.message_swipe_listView);
        // Waits for a seeded thread to show, so each test starts with the list loaded.
        AppHost.until(() -> AppHost.visibleTexts(main).contains("最近晚上咳嗽，需要加药吗？"));
    }

    private CommonTabLayout tabs() {
        return main.findViewById(R.id.main_tab);
    }

    /** Long-presses a row and taps one button of the dialog it opens. */
    private void longPressAndTap(String rowText, int button) {
        int position = rowOf(rowText);
        // Calls the long-click listener directly with no view, passing the adapter position again
        // as the id; the dialog it opens is then the latest one.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
    }

    /**
     * Returns the first visible position plus the index of the first laid-out child showing the
     * text. Rows outside the laid-out children are not found, which is why the class asks for a
     * tall screen.
     */
    private int rowOf(String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.visibleTexts(main).contains(text) && containsText(list.getChildAt(i), text)) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Depth-first search for a TextView whose text equals the given one exactly; unlike
     * visibleTexts, it ignores visibility.
     */
    private static boolean containsText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void mainScreenShowsTheUnreadCountOnTheMessagesTab() {
        // The badge shows only once the unread count has loaded; the seed gives 4.
        AppHost.until(() -> tabs().getMsgView(0).getVisibility() == View.VISIBLE);
        assertEquals("4", tabs().getMsgView(0).getText().toString());
    }

    @Test
    public void headerShowsTheServersNewPatientCount() {
        android.widget.TextView count = main.findViewById(R.id.msg_item_top_num);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("3", count.getText().toString()); // patients.json marks three patients new
    }

    @Test
    public void inboxListsTheServersMessagesAndNotices() {
        assertTrue(AppHost.visibleTexts(main).containsAll(java.util.Arrays.asList(
                "哮喘随访指南更新", "最近晚上咳嗽，需要加药吗？", "付费咨询：能否减少激素用量？", "爬楼梯气短，怎么办？")));
    }

    @Test
    public void deletingAMessageRemovesItFromTheServerAndTheList() {
        longPressAndTap("爬楼梯气短，怎么办？", R.id.delMsg_pop_del_btn);
        AppHost.until(() -> !MessagesHost.messages().listed("50002"));
        AppHost.run(500);
        assertFalse(AppHost.visibleTexts(main).contains("爬楼梯气短，怎么办？"));
        longPressAndTap("付费咨询：能否减少激素用量？", R.id.delMsg_pop_del_btn);
        AppHost.until(() -> !MessagesHost.messages().listed("60001"));
        // After both deletions the badge falls from 4 to 2.
        AppHost.until(() -> "2".contentEquals(tabs().getMsgView(0).getText()));
    }

    @Test
    public void ignoringAMessageMarksItRepliedAndTheBadgeFalls() {
        AppHost.until(() -> "4".contentEquals(tabs().getMsgView(0).getText()));
        longPressAndTap("最近晚上咳嗽，需要加药吗？", R.id.delMsg_pop_reply_btn);
        AppHost.until(() -> "2".contentEquals(tabs().getMsgView(0).getText()));
        assertTrue(MessagesHost.messages().listed("50001"));
    }

    @Test
    public void rowsOpenTheFreeThreadThePaidThreadAndTheNoticePage() {
        String[] rows = {"最近晚上咳嗽，需要加药吗？", "付费咨询：能否减少激素用量？", "哮喘随访指南更新"};
        Class<?>[] screens = {HistoryAskDetailsActivity.class, ConsultFeeDetailActivity.class, OtherWebContentActivity.class};
        for (int i = 0; i < rows.length; i++) {
            int position = rowOf(rows[i]);
            // Turns the adapter position back into a child index, the inverse of rowOf, so the
            // list's item-click listener runs. The started intent is only read, not run.
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void noticesAreListedAndTheHeadersUnreadNoticeClears() {
        assertTrue(AppHost.visibleTexts(main).contains("提现已到账"));
        main.findViewById(R.id.msg_item_top_notify_rl).performClick();
        // Opens the notice screen that the tap started.
        Activity notices = AppHost.settle(main, 1000);
        assertTrue(notices instanceof NotifyActivity);
        AppHost.until(() -> AppHost.visibleTexts(notices).contains("12月5日凌晨系统维护"));
        // Back on the main screen, the header's notice row shows its empty text once the notices
        // have been read.
        AppHost.until(() -> AppHost.visibleTexts(main).contains("暂无新消息"));
    }
}
