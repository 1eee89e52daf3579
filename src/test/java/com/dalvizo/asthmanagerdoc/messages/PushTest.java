package com.dalvizo.asthmanagerdoc.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.TestBackend;
import com.dalvizo.asthmanagerdoc.ui.MainActivity;
import com.dalvizo.asthmanagerdoc.ui.ShowWithdrawCashActivity;
import com.dalvizo.mytablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Collections;

import backend.MoneyApi;
import cn.jpush.android.api.JPushInterface;

/** Pushes: the push service's broadcasts to receiver.MyReceiver, received and tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PushTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    /**
     * The extra holds only {"pushId":"…"} as JSON, under the key the push library defines.
     */
    private static Intent push(String action, String pushId) {
        Intent intent = new Intent(action);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"pushId\":\"" + pushId + "\"}");
        return intent;
    }

    @Test
    public void tappedWithdrawalPushOpensTheWithdrawalScreenOnce() {
        Application app = RuntimeEnvironment.getApplication();
        MessagesHost.messages().reset();
        MessagesHost.logIn();
        MoneyApi.of(TestBackend.server()).decideWithdraw("10001", "7", "开户行与卡号不符");
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "30030"));
        int withdrawScreens = 0;
        Activity screen = null;
        // Works like AppHost.settle, but over a fixed 3 s window that new screens don't extend. It
        // counts every ShowWithdrawCashActivity started, so a second one is caught.
        long quietUntil = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < quietUntil) {
            AppHost.run(100);
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = AppHost.start(next);
                withdrawScreens += screen instanceof ShowWithdrawCashActivity ? 1 : 0;
            }
        }
        assertEquals(1, withdrawScreens);
        // screen is the last screen started; the list of its texts is the failure message.
        assertTrue(AppHost.visibleTexts(screen).toString(), AppHost.visibleTexts(screen).contains("失败原因：开户行与卡号不符"));
    }

    @Test
    public void pushReceivedInTheForegroundRefreshesTheInboxAndItsBadge() {
        Application app = RuntimeEnvironment.getApplication();
        MessagesHost.messages().reset();
        // Marks everything read first, so the badge is hidden before the push and afterwards
        // counts only the one new thread.
        MessagesHost.messages().readAll("10001");
        Activity main = MessagesHost.logIn();
        CommonTabLayout tabs = main.findViewById(R.id.main_tab);
        AppHost.until(() -> AppHost.visibleTexts(main).contains("最近晚上咳嗽，需要加药吗？"));
        assertEquals(View.GONE, tabs.getMsgView(0).getVisibility());
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MainActivity.class);
        // ActivityManager now reports MainActivity as the top running task, so the push counts as
        // received in the foreground.
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

        MessagesHost.messages().addThread("10001", "20002", "晚上睡觉憋醒了");
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "19"));
        AppHost.until(() -> AppHost.visibleTexts(main).contains("晚上睡觉憋醒了"));
        AppHost.until(() -> tabs.getMsgView(0).getVisibility() == View.VISIBLE);
        assertEquals("1", tabs.getMsgView(0).getText().toString());
    }
}
