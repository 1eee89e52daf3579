/*
 * Checks the ACT history screen and the ACT score card of one patient against the test backend.
 * Before each test the backend is set up and the doctor logs in through Reports. Each test opens
 * its screen with string extras through Reports.open, then reads rows, visibility or visible
 * texts. The card test also checks what the card's two buttons do.
 */
package com.dalvizo.asthmanagerdoc.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.TestBackend;
import com.dalvizo.asthmanagerdoc.ui.ActActivity;
import com.dalvizo.asthmanagerdoc.ui.ActScoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ACT and C-ACT records, and the ACT score card. */
@RunWith(RobolectricTestRunner.class)
public class ActRecordsTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    @Before
    public void logIn() {
        TestBackend.server();
        Reports.logIn();
    }

    /**
     * Reads the rows the list has laid out as children, not the adapter's items, and joins each
     * row's score and band text with a space, such as "22 部分控制".
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(Reports.text(row, R.id.act_his_score) + " " + Reports.text(row, R.id.act_his_control_text));
        }
        return rows;
    }

    @Test
    public void actRecordsListTheServersScoresWithTheirBands() {
        Activity act = Reports.open(ActActivity.class, "date", "", "userId", Reports.PATIENT);
        ListView list = act.findViewById(R.id.act_listView);
        // An empty date string is expected to bring all three of the patient's records; the
        // asserts run once three rows are laid out.
        AppHost.until(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("22 部分控制", "17 未控制", "25 良好控制"), rows(list));
        assertEquals(View.GONE, act.findViewById(R.id.act_no_data).getVisibility());
    }

    @Test
    public void aMonthWithoutRecordsShowsTheNoDataImage() {
        // For a month without records the wait only needs the adapter to exist; it must then hold
        // zero items while the no-data view shows.
        Activity act = Reports.open(ActActivity.class, "date", "2024-01", "userId", Reports.PATIENT);
        ListView list = act.findViewById(R.id.act_listView);
        AppHost.until(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, act.findViewById(R.id.act_no_data).getVisibility());
    }

    @Test
    public void scoreCardShowsTheBandAndLeadsToTheHistory() {
        Activity card = Reports.open(ActScoreActivity.class,
                "timeStr", "2025-03-15", "scoreNum", "18", "actType", "1", "userId", Reports.PATIENT);
        // A score of 18 out of a total of 25 is expected in the 未控制 band, while 25 on the second
        // card lands in 良好控制.
        assertTrue(AppHost.visibleTexts(card).containsAll(Arrays.asList("18", "未控制", "总分: 25", "哮喘未得到控制")));
        Activity good = Reports.open(ActScoreActivity.class,
                "timeStr", "2025-03-15", "scoreNum", "25", "actType", "1", "userId", Reports.PATIENT);
        assertTrue(AppHost.visibleTexts(good).containsAll(Arrays.asList("良好控制", "哮喘控制良好", "得分25分，哮喘完全控制，请继续保持。")));
        card.findViewById(R.id.act_history_btn).performClick();
        // The history button is checked through the next activity the application recorded as
        // started, so no history screen has to run.
        assertEquals(ActActivity.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        card.findViewById(R.id.act_score_btn).performClick();
        assertTrue(card.isFinishing());
    }
}
