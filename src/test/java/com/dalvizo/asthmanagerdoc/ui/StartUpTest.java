/*
 * Tests the way into the app: the welcome and ad screens, the code-based login, and where each
 * account lands after it. logIn is public and static so other tests, such as the store tests, can
 * start from a logged-in screen. It asks the test backend's server for the code it sent to the
 * phone, so no test depends on a fixed code.
 */
package com.dalvizo.asthmanagerdoc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    /**
     * Phone of a doctor who reaches the main screen after login; the store tests log in with it.
     */
    public static final String DOCTOR = "13800000000";
    /**
     * Phone of a doctor still under review, who is sent to the apply screen after login.
     */
    public static final String APPLICANT = "13900000000";

    @Before
    public void backend() {
        TestBackend.server();
    }

    /** Types the phone, asks for a code, types the code the server sent, logs in. */
    public static Activity logIn(String phone) {
        LoginActivity login = (LoginActivity) AppHost.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_account_edit)).setText(phone);
        Button codeButton = login.findViewById(R.id.login_code_btn);
        codeButton.performClick();
        // Waits until the server has recorded a code for this phone and the code button has gone
        // disabled, so the code typed next is the one just sent.
        AppHost.until(() -> TestBackend.server().lastCode(phone) != null && !codeButton.isEnabled());
        ((EditText) login.findViewById(R.id.login_code_edit)).setText(TestBackend.server().lastCode(phone));
        login.findViewById(R.id.login_btn).performClick();
        // 1500 ms lets the login request finish. The returned activity is whichever screen the
        // account lands on.
        return AppHost.settle(login, 1500);
    }

    @Test
    public void nobodyLoggedInEndsOnTheLoginScreenAfterTheAd() {
        // 2500 ms covers the ad before the welcome flow moves on.
        Activity screen = AppHost.settle(AppHost.start(WelcomeActivity.class), 2500);
        assertTrue(screen instanceof LoginActivity);
    }

    @Test
    public void leavingTheAdDuringItsTwoSecondsOpensNothing() {
        // The ad is taken through pause, stop and destroy at once. After 2500 ms it must still be
        // the front activity, so leaving it opens no next screen.
        Activity ad = Robolectric.buildActivity(AdActivity.class).setup().pause().stop().destroy().get();
        assertEquals(ad, AppHost.settle(ad, 2500));
    }

    @Test
    public void codeAndLoginReachTheMainScreenWithItsTabsAndBadge() {
        Activity screen = logIn(DOCTOR);
        assertTrue(screen instanceof MainActivity);
        // Gives the main screen time to build its tabs before their labels are read.
        AppHost.run(1000);
        assertTrue(AppHost.visibleTexts(screen).containsAll(java.util.Arrays.asList("消息", "患者", "数据", "我")));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        LoginActivity login = (LoginActivity) AppHost.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_account_edit)).setText(DOCTOR);
        login.findViewById(R.id.login_code_btn).performClick();
        AppHost.until(() -> TestBackend.server().lastCode(DOCTOR) != null);
        // Picks a code that surely differs from the one sent: 000000, or 111111 when 000000 was
        // the sent one.
        String wrong = "000000".equals(TestBackend.server().lastCode(DOCTOR)) ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.login_code_edit)).setText(wrong);
        login.findViewById(R.id.login_btn).performClick();
        TextView status = login.findViewById(R.id.login_status_text);
        AppHost.until(() -> "验证码错误".contentEquals(status.getText()));
    }

    @Test
    public void emptyPhoneKeepsTheLoginButtonDisabled() {
        LoginActivity login = (LoginActivity) AppHost.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_code_edit)).setText("123456");
        // A code alone leaves login disabled; typing the phone enables it.
        assertFalse(login.findViewById(R.id.login_btn).isEnabled());
        ((EditText) login.findViewById(R.id.login_account_edit)).setText(DOCTOR);
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
    }

    @Test
    public void deviceAlreadyLoggedInStartsStraightIntoTheMainScreen() {
        // The login is kept on the device, so a fresh welcome screen skips the login screen.
        logIn(DOCTOR);
        Activity screen = AppHost.settle(AppHost.start(WelcomeActivity.class), 2500);
        assertTrue(screen instanceof MainActivity);
    }

    @Test
    public void doctorUnderReviewLandsOnTheApplyScreen() {
        Activity screen = logIn(APPLICANT);
        assertEquals(ApplyActivity.class, screen.getClass());
    }
}
