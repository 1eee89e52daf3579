/*
 * Tests the points page and the points-to-balance conversion against the money backend. The
 * doctor's balance is held in cents (12850 for 128.50) and points as a plain count. The test seeds
 * 1200 points and opens the detail page, waiting for the count and a history entry. It then opens
 * the convert screen, converts 5 and checks both screens and the backend. Last, it shows that an
 * amount too large for an int is refused. The After step puts the seed values back for other test
 * classes.
 */
package com.dalvizo.asthmanagerdoc.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.ui.PointDetailActivity;
import com.dalvizo.asthmanagerdoc.ui.PointToBalanceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.MoneyApi;

/** The points page and converting points to balance. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    /** The seed's balance (128.50) and points, for the tests of other areas. */
    @After
    public void restore() {
        // 12850 cents and 1200 points, the values the test itself seeds.
        MoneyHost.backend().setBalanceAndPoints(MoneyHost.DOCTOR_ID, 12850, 1200);
    }

    @Test
    public void pointsAndHistoryComeFromTheServerAndConvertingMovesPointsToBalance() {
        MoneyApi backend = MoneyHost.backend();
        // Set again here so the test does not depend on what ran before it.
        backend.setBalanceAndPoints(MoneyHost.DOCTOR_ID, 12850, 1200);
        MoneyHost.logIn();
        PointDetailActivity detail = (PointDetailActivity) AppHost.start(PointDetailActivity.class);
        TextView points = detail.findViewById(R.id.point_detail_tv);
        AppHost.until(() -> "1200".contentEquals(points.getText()));
        // Gives the history list time to fill after the count shows.
        AppHost.run(300);
        // The visible texts are the failure message, so a miss shows what the page did display.
        assertTrue(AppHost.visibleTexts(detail).toString(), AppHost.visibleTexts(detail).contains("患者随访: 李四"));

        detail.findViewById(R.id.point_detail_convert_tv).performClick();
        PointToBalanceActivity convert = (PointToBalanceActivity) MoneyHost.awaitNext();
        assertEquals("1200", ((TextView) convert.findViewById(R.id.point_to_balance_point_tv)).getText().toString());
        assertEquals("积分兑换余额，平台收取25%手续费", ((TextView) convert.findViewById(R.id.point_to_balance_ad_tv)).getText().toString());
        ((EditText) convert.findViewById(R.id.point_to_balance_edit)).setText("5");
        // Input 5 means 500 points (1200 drops to 700 below). Those points are worth 50.00 before
        // the fee; minus 25% that is 37.50.
        assertEquals("37.50", ((TextView) convert.findViewById(R.id.point_to_balance_balance_tv)).getText().toString());
        convert.findViewById(R.id.point_to_balance_change_bt).performClick();
        TextView left = convert.findViewById(R.id.point_to_balance_point_tv);
        AppHost.until(() -> "700".contentEquals(left.getText()));
        assertEquals(700, backend.points(MoneyHost.DOCTOR_ID));
        // The balance grows by 3750 cents, from 12850 to 16600.
        assertEquals(12850 + 3750, backend.balance(MoneyHost.DOCTOR_ID));

        // The detail page behind refreshes to 700 and lists the -500 change.
        AppHost.until(() -> "700".contentEquals(points.getText()) && AppHost.visibleTexts(detail).contains("-500"));

        // an amount too long for an int gives no estimate and converts nothing
        ((EditText) convert.findViewById(R.id.point_to_balance_edit)).setText("99999999999");
        // The estimate is blank rather than an overflowed number.
        assertEquals("", ((TextView) convert.findViewById(R.id.point_to_balance_balance_tv)).getText().toString());
        convert.findViewById(R.id.point_to_balance_change_bt).performClick();
        AppHost.run(300);
        // Points stay at 700 after the refused conversion.
        assertEquals(700, backend.points(MoneyHost.DOCTOR_ID));
    }
}
