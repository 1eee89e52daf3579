/*
 * Tests the settings screen, reached from the Me tab's settings icon, and the screens it opens.
 * Each test starts from a reset money backend: price changes, the paid-consultation application
 * with work-card uploads, the push switch, the about page, feedback and log-out. Prices are sent
 * and stored in cents, while the settings row shows yuan per consultation. Checks look both at the
 * row texts and at what the backend stored.
 */
package com.dalvizo.asthmanagerdoc.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.TestBackend;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.LoginData;
import com.dalvizo.asthmanagerdoc.ui.AboutActivity;
import com.dalvizo.asthmanagerdoc.ui.FeedbackActivity;
import com.dalvizo.asthmanagerdoc.ui.LoginActivity;
import com.dalvizo.asthmanagerdoc.ui.MainActivity;
import com.dalvizo.asthmanagerdoc.ui.PayApplyUserInfoActivity;
import com.dalvizo.asthmanagerdoc.ui.PriceActivity;
import com.dalvizo.asthmanagerdoc.ui.SetActivity;
import com.dalvizo.asthmanagerdoc.util.PrefKeys;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;


import backend.MoneyApi;

/** The settings screen and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    /**
     * Reset before each test by setUp.
     */
    private MoneyApi backend;

    @Before
    public void setUp() {
        backend = MoneyHost.backend();
    }

    /**
     * Taps the settings icon on the Me tab and waits for the settings screen to start.
     */
    private static SetActivity openSettings(MainActivity main) {
        main.findViewById(R.id.my_self_setting_iv).performClick();
        return (SetActivity) MoneyHost.awaitNext();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void priceIsStoredOnTheServerAndShownInTheSettingsRow() {
        // Consultation open ("1") at 2000 cents, which the row shows as 20 yuan per consultation.
        backend.setConsultation(MoneyHost.DOCTOR_ID, "1", "2000");
        SetActivity set = openSettings(MoneyHost.meTab());
        AppHost.until(() -> "20 元/次".equals(text(set, R.id.consult_fee_price_value)));
        assertEquals("已开通", text(set, R.id.set_consult_fee_state));

        set.findViewById(R.id.set_consult_fee_price_rl).performClick();
        PriceActivity price = (PriceActivity) MoneyHost.awaitNext();
        // Picking the thirty option stores "3000" cents on the server.
        price.findViewById(R.id.price_thirty).performClick();
        price.findViewById(R.id.price_ok_btn).performClick();
        AppHost.until(price::isFinishing);
        assertEquals("3000", backend.price(MoneyHost.DOCTOR_ID));
        // The open settings row updates as soon as the price screen closes.
        assertEquals("30 元/次", text(set, R.id.consult_fee_price_value));

        // A fresh settings screen reads the new price back from the server.
        SetActivity again = (SetActivity) AppHost.start(SetActivity.class);
        AppHost.until(() -> "30 元/次".equals(text(again, R.id.consult_fee_price_value)));
    }

    @Test
    public void applyingForPaidConsultationUploadsTheWorkCardsAndWaitsForReview() throws Exception {
        // Consultation off with price 0, shown as not yet applied.
        backend.setConsultation(MoneyHost.DOCTOR_ID, "0", "0");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SetActivity set = openSettings(MoneyHost.meTab());
        AppHost.until(() -> "未申请".equals(text(set, R.id.set_consult_fee_state)));
        set.findViewById(R.id.set_apply_consult_fee_rl).performClick();
        // Confirms the agreement dialog, which leads to the application form.
        MoneyHost.latestDialog().findViewById(R.id.doc_book_agree_submit_btn).performClick();
        PayApplyUserInfoActivity apply = (PayApplyUserInfoActivity) MoneyHost.awaitNext();
        android.widget.GridView grid = apply.findViewById(R.id.edit_user_work_card_grid);
        // Same add-cell click and mocked selector result as in RegistrationTest.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        AppHost.run(200);
        Intent selector = Shadows.shadowOf(apply).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(apply).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", RegistrationTest.photos(2)));
        apply.findViewById(R.id.pay_apply_submit_btn).performClick();
        AppHost.until(apply::isFinishing);
        // The server stores the card URLs comma-separated; each must fetch back non-empty.
        String[] urls = backend.workCard(MoneyHost.DOCTOR_ID).split(",");
        assertEquals(2, urls.length);
        for (String url : urls) {
            assertTrue(url, TestBackend.fetch(url).length > 0);
        }
        // The settings screen left open now shows the under-review state.
        assertEquals("审核中", text(set, R.id.set_consult_fee_state));
    }

    @Test
    public void pushSwitchTurnsOffAndIsRemembered() {
        SetActivity set = openSettings(MoneyHost.meTab());
        // Push starts switched on.
        assertTrue(set.findViewById(R.id.set_push_switch_iv).isSelected());
        set.findViewById(R.id.set_push_rl).performClick();
        assertFalse(set.findViewById(R.id.set_push_switch_iv).isSelected());
        // The read's default is true, so false proves a stored value.
        assertFalse(PreferenceUtils.getBoolean(set, PrefKeys.pushKey, true));
        // A fresh settings screen shows the stored off state.
        assertFalse(AppHost.start(SetActivity.class).findViewById(R.id.set_push_switch_iv).isSelected());
    }

    @Test
    public void aboutShowsTheVersion() {
        SetActivity set = openSettings(MoneyHost.meTab());
        set.findViewById(R.id.set_about_us_rl).performClick();
        Activity about = MoneyHost.awaitNext();
        assertTrue(about instanceof AboutActivity);
        assertTrue(text(about, R.id.about_app_version).startsWith("v"));
    }

    @Test
    public void emptyFeedbackIsRefusedAndATextIsSent() {
        SetActivity set = openSettings(MoneyHost.meTab());
        set.findViewById(R.id.set_feedback_rl).performClick();
        FeedbackActivity feedback = (FeedbackActivity) MoneyHost.awaitNext();
        // The button is disabled while the text is empty. performClick still reaches a disabled
        // view's click handler, which shows the toast and sends nothing.
        assertFalse(feedback.findViewById(R.id.feedback_submit_btn).isEnabled());
        feedback.findViewById(R.id.feedback_submit_btn).performClick();
        assertEquals(feedback.getString(R.string.feedback_toast_text), ShadowToast.getTextOfLatestToast());
        // Gives any stray send time to reach the backend before checking it stored none.
        AppHost.run(500);
        assertTrue(backend.feedback(MoneyHost.DOCTOR_ID).isEmpty());

        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("希望增加夜间提醒");
        feedback.findViewById(R.id.feedback_submit_btn).performClick();
        AppHost.until(feedback::isFinishing);
        assertEquals("[希望增加夜间提醒]", backend.feedback(MoneyHost.DOCTOR_ID).toString());
    }

    @Test
    public void logOutEndsTheSessionClosesTheMainScreenAndShowsLogin() {
        MainActivity main = MoneyHost.meTab();
        SetActivity set = openSettings(main);
        // Tapping log-out opens a confirm dialog; the next line confirms it.
        set.findViewById(R.id.set_finish).performClick();
        MoneyHost.latestDialog().findViewById(R.id.login_out_ok_tv).performClick();
        // Both the main and the settings screens are finishing after confirming.
        assertTrue(main.isFinishing());
        assertTrue(set.isFinishing());
        assertTrue(MoneyHost.next() instanceof LoginActivity);
        // An auth request made after log-out answers with error code 401.
        AppHost.until(() -> "401".equals(TestBackend.<LoginData>call(
                cb -> ApiClient.getInstance(RuntimeEnvironment.getApplication()).requestAuth(cb)).body().errorCode));
    }
}
