/*
 * Drives the doctor's money screens against the MoneyApi backend: the Me tab's balance, the
 * bank-details form, submitting, changing and revoking a withdrawal, and the cash-flow list. setUp
 * seeds a balance of 12850 fen with 1200 points. restore resets the backend and seeds the same
 * figures again, so each test starts from the same state. Screens are reached by clicking through
 * from the main activity, and each newly started activity is picked up with MoneyHost.awaitNext,
 * so clicks must follow the order in which the app opens screens. Amounts typed in yuan, such as
 * 60, are checked against the backend in fen, such as 6000.
 */
package com.dalvizo.asthmanagerdoc.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.ui.BankInfoActivity;
import com.dalvizo.asthmanagerdoc.ui.BankListActivity;
import com.dalvizo.asthmanagerdoc.ui.EditWithdrawCashActivity;
import com.dalvizo.asthmanagerdoc.ui.HistoryOfCashFlowActivity;
import com.dalvizo.asthmanagerdoc.ui.MainActivity;
import com.dalvizo.asthmanagerdoc.ui.ShowWithdrawCashActivity;
import com.dalvizo.asthmanagerdoc.view.EditItemView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import backend.MoneyApi;

/** The Me tab's balance card, the bank form, withdrawals and the cash flow. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    /**
     * Assigned in setUp before each test; the tests seed cards, decide withdrawals and read
     * balances through it.
     */
    private MoneyApi backend;

    @Before
    public void setUp() {
        backend = MoneyHost.backend();
        backend.setBalanceAndPoints(MoneyHost.DOCTOR_ID, 12850, 1200);
    }

    /** The seed's bank card, withdrawal, balance (128.50) and points, for the next test. */
    @After
    public void restore() {
        // The balance is written after the reset, so whatever reset restores, the next test starts
        // from 12850 fen and 1200 points.
        MoneyHost.backend().reset();
        MoneyHost.backend().setBalanceAndPoints(MoneyHost.DOCTOR_ID, 12850, 1200);
    }

    @Test
    public void meTabShowsTheDoctorAndTheBalanceFromTheServer() {
        MainActivity main = MoneyHost.logIn();
        // The balance changes after login but before the tab is opened. The expected 200.05 (20005
        // fen) can therefore only appear if the Me tab fetches the balance when it is shown.
        backend.setBalanceAndPoints(MoneyHost.DOCTOR_ID, 20005, 1200);
        ((android.view.ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(3).performClick();
        // Polls until the balance view exists and reads 200.05; the view can be missing until the
        // tab's content is in place.
        AppHost.until(() -> main.findViewById(R.id.my_self_crash) != null
                && "200.05".contentEquals(((TextView) main.findViewById(R.id.my_self_crash)).getText()));
        List<String> texts = AppHost.visibleTexts(main);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("张医生", "主治医师", "示例医院")));
    }

    @Test
    public void bankDetailsWithABankFromTheListGoOnToTheWithdrawalForm() {
        MainActivity main = MoneyHost.meTab();
        main.findViewById(R.id.my_self_pick_up).performClick();
        BankInfoActivity bankInfo = (BankInfoActivity) MoneyHost.awaitNext();
        assertEquals("张明  (不可修改)", ((TextView) bankInfo.findViewById(R.id.bank_info_nike_name)).getText().toString());
        ((EditItemView) bankInfo.findViewById(R.id.bank_info_person_id)).getEditView().setText("110101198001010011");
        ((EditText) bankInfo.findViewById(R.id.bank_info_bank_id)).setText("6222000011112222");

        bankInfo.findViewById(R.id.bank_info_bank_name).performClick();
        BankListActivity banks = (BankListActivity) MoneyHost.awaitNext();
        ListView list = banks.findViewById(R.id.bank_listView);
        // Waits until the bank list holds its four entries, because the click below needs the
        // third row to exist.
        AppHost.until(() -> list.getAdapter().getCount() == 4);
        // Position 2 picks the third bank. getView builds a fresh row for the click to pass. The
        // chosen name is expected back on the bank-info screen, which then enables its submit
        // button.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals("招商银行", ((TextView) bankInfo.findViewById(R.id.bank_name_value)).getText().toString());
        assertTrue(bankInfo.findViewById(R.id.bank_info_submit_btn).isEnabled());

        bankInfo.findViewById(R.id.bank_info_submit_btn).performClick();
        Activity form = MoneyHost.awaitNext();
        assertTrue(form instanceof EditWithdrawCashActivity);
        // Submitting the bank details opens the withdrawal form and finishes the bank-info screen.
        // The form shows the 12850-fen seed as 128.50 available.
        assertTrue(bankInfo.isFinishing());
        assertEquals("张明", backend.bankUserName(MoneyHost.DOCTOR_ID));
        List<String> texts = AppHost.visibleTexts(form);
        assertTrue(texts.toString(), texts.contains("可提现金额：¥128.50") && texts.contains("招商银行") && texts.contains("张明"));
    }

    @Test
    public void failedWithdrawalResubmittedWithItsBankDetailsIsProcessedAgain() {
        // With a card on file, the pick-up button opens the withdrawal form directly; without one,
        // as in the test above, it opens BankInfoActivity first.
        backend.setBankCard(MoneyHost.DOCTOR_ID, "110101198001010011", "6222000011112222", "1");
        MainActivity main = MoneyHost.meTab();
        main.findViewById(R.id.my_self_pick_up).performClick();
        EditWithdrawCashActivity form = (EditWithdrawCashActivity) MoneyHost.awaitNext();
        ((EditText) form.findViewById(R.id.cash_num_et)).setText("60");
        form.findViewById(R.id.success_btn).performClick();
        MoneyHost.awaitNext();
        // The backend gives the 60-yuan withdrawal status "7" and a reason text. After that, the
        // pick-up button opens ShowWithdrawCashActivity rather than the form.
        backend.decideWithdraw(MoneyHost.DOCTOR_ID, "7", "开户行与卡号不符");

        main.findViewById(R.id.my_self_pick_up).performClick();
        ShowWithdrawCashActivity failed = (ShowWithdrawCashActivity) MoneyHost.awaitNext();
        failed.findViewById(R.id.modify_btn).performClick();
        BankInfoActivity bankInfo = (BankInfoActivity) MoneyHost.awaitNext();
        ((EditText) bankInfo.findViewById(R.id.bank_info_bank_id)).setText("6222000033334444");
        // Only the card number is changed before resubmitting; the withdrawal is then expected to
        // move to status "8".
        bankInfo.findViewById(R.id.bank_info_submit_btn).performClick();
        AppHost.until(bankInfo::isFinishing);
        assertEquals("8", backend.withdrawStatus(MoneyHost.DOCTOR_ID));
    }

    @Test
    public void theAmountFieldFlagsOneFenOverTheBalanceAndReplacesASelection() {
        backend.setBankCard(MoneyHost.DOCTOR_ID, "110101198001010011", "6222000011112222", "1");
        MainActivity main = MoneyHost.meTab();
        main.findViewById(R.id.my_self_pick_up).performClick();
        EditWithdrawCashActivity form = (EditWithdrawCashActivity) MoneyHost.awaitNext();
        EditText amount = form.findViewById(R.id.cash_num_et);
        View tip = form.findViewById(R.id.tips_of_error);
        // 128.51 is one fen over the 128.50 balance, so the error tip shows; exactly 128.50 hides
        // it again.
        amount.setText("128.51");
        assertEquals(View.VISIBLE, tip.getVisibility());
        amount.setText("128.50");
        assertEquals(View.INVISIBLE, tip.getVisibility());
        // Replacing the first three characters "128" of "128.50" with "12" acts like typing over a
        // selection; the field is expected to keep the result, 12.50.
        amount.getText().replace(0, 3, "12");
        assertEquals("12.50", amount.getText().toString());
    }

    @Test
    public void withdrawChangeRevokeMoveTheBalanceAndShowInTheCashFlow() {
        backend.setBankCard(MoneyHost.DOCTOR_ID, "110101198001010011", "6222000011112222", "1");
        MainActivity main = MoneyHost.meTab();
        main.findViewById(R.id.my_self_pick_up).performClick();
        EditWithdrawCashActivity form = (EditWithdrawCashActivity) MoneyHost.awaitNext();
        assertEquals("6222000011112222", ((TextView) form.findViewById(R.id.tv_bank_id_show)).getText().toString());
        ((EditText) form.findViewById(R.id.cash_num_et)).setText("60");
        form.findViewById(R.id.success_btn).performClick();
        ShowWithdrawCashActivity status = (ShowWithdrawCashActivity) MoneyHost.awaitNext();
        // Submitting 60 takes 6000 fen off at once, leaving 12850 - 6000 = 6850, and the
        // withdrawal's status becomes "3".
        assertEquals(12850 - 6000, backend.balance(MoneyHost.DOCTOR_ID));
        assertEquals("3", backend.withdrawStatus(MoneyHost.DOCTOR_ID));
        assertTrue(AppHost.visibleTexts(status).containsAll(java.util.Arrays.asList("提现申请待处理", "60.00")));

        // change the pending amount
        status.findViewById(R.id.modify_btn).performClick();
        EditWithdrawCashActivity change = (EditWithdrawCashActivity) MoneyHost.awaitNext();
        ((EditText) change.findViewById(R.id.cash_num_et)).setText("45");
        change.findViewById(R.id.success_btn).performClick();
        AppHost.until(change::isFinishing);
        // Changing the pending amount to 45 leaves 12850 - 4500 = 8350, so the 15.00 difference
        // returns to the balance.
        assertEquals(12850 - 4500, backend.balance(MoneyHost.DOCTOR_ID));
        // The change activity's result code and intent are fed to the status screen through its
        // shadow; only then is the status screen expected to show 45.00.
        Shadows.shadowOf(status).receiveResult(change.getIntent(), Shadows.shadowOf(change).getResultCode(),
                Shadows.shadowOf(change).getResultIntent());
        assertEquals("45.00", ((TextView) status.findViewById(R.id.tv_cash_num_show)).getText().toString());

        // revoke
        status.findViewById(R.id.revoke_btn).performClick();
        // Revoking goes through a confirmation dialog whose yes button does the revoke. Afterwards
        // the full 12850 is back and the modify button reads 再次提现.
        MoneyHost.latestDialog().findViewById(R.id.yes).performClick();
        TextView tips = status.findViewById(R.id.cash_tips);
        AppHost.until(() -> "提现申请已撤销".contentEquals(tips.getText()));
        assertEquals(12850, backend.balance(MoneyHost.DOCTOR_ID));
        assertEquals("再次提现", ((TextView) status.findViewById(R.id.modify_btn)).getText().toString());

        // the cash flow
        main.findViewById(R.id.my_self_crash_ll).performClick();
        HistoryOfCashFlowActivity flow = (HistoryOfCashFlowActivity) MoneyHost.awaitNext();
        // The cash flow is expected to list +45.00 and -45.00 for the revoked 45.00 withdrawal,
        // together with a +98.50 entry.
        AppHost.until(() -> AppHost.visibleTexts(flow).containsAll(java.util.Arrays.asList("+45.00", "-45.00", "+98.50")));
    }
}
