/*
 * Checks the monthly report of one patient: its PEF/FEV1, drug, nebuliser and symptom panels, and
 * how they reload for a picked month. Before each test the backend is set up, the doctor logs in,
 * the report opens, and setup waits until all four panels show the current month's newest day. The
 * tests then work the chart and the month wheels with raw touch events built here.
 */
package com.dalvizo.asthmanagerdoc.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.TestBackend;
import com.dalvizo.asthmanagerdoc.ui.AsthmaReportActivity;
import com.dalvizo.asthmanagerdoc.view.LandFevView;
import com.dalvizo.asthmanagerdoc.view.PickerWheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The monthly report shell and its four tabs (PEF/FEV1, drug use, nebuliser, symptoms). */
@RunWith(RobolectricTestRunner.class)
public class ReportTabsTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    private Activity report;

    @Before
    public void openReport() {
        TestBackend.server();
        Reports.logIn();
        report = Reports.open(AsthmaReportActivity.class, "userId", Reports.PATIENT);
        // Calendar.MONTH counts from 0, so in March it gives 2 and the label is "03月"; the PEF
        // date waited for is then "03月03日".
        String month = String.format("%02d月", Calendar.getInstance().get(Calendar.MONTH) + 1);
        // The current month's newest PEF day is the 3rd; its drug uses, nebuliser and symptoms.
        AppHost.until(() -> (month + "03日").equals(Reports.text(report, R.id.land_pef_date))
                && Reports.text(report, R.id.drug_select_date).endsWith("月3日")
                && "12min".equals(Reports.text(report, R.id.whq_select_length_am))
                && "1".equals(Reports.text(report, R.id.symptom_wake)));
    }

    /**
     * Sends one touch event of the given action at x, y, with the down time and the event time
     * both set to now.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void pefTabDrawsTheMonthsRecordsAndSwitchesToFev1() {
        assertEquals("445", Reports.text(report, R.id.land_pef_am_value));
        assertEquals("480", Reports.text(report, R.id.land_def_value_text));
        // A tap on the 1st's column of the chart shows that day's morning and night readings.
        View chart = report.findViewById(R.id.land_pef_view);
        // The 60 dp x is turned into pixels by the screen density, so a density of 2 taps at 120
        // px.
        float dp = chart.getResources().getDisplayMetrics().density;
        touch(chart, MotionEvent.ACTION_DOWN, 60 * dp, chart.getHeight() / 2f);
        touch(chart, MotionEvent.ACTION_UP, 60 * dp, chart.getHeight() / 2f);
        AppHost.run(100);
        assertEquals("430", Reports.text(report, R.id.land_pef_am_value));
        assertEquals("400", Reports.text(report, R.id.land_pef_pm_value));

        // After the switch, the default and value fields are read from inside land_pef_frame,
        // which must now hold the FEV1 view first.
        report.findViewById(R.id.land_pef_switch_btn).performClick();
        AppHost.run(500);
        FrameLayout frame = report.findViewById(R.id.land_pef_frame);
        assertTrue(frame.getChildAt(0) instanceof LandFevView);
        assertEquals(View.VISIBLE, frame.findViewById(R.id.land_fev1_view).getVisibility());
        assertEquals("3.5", Reports.text(frame, R.id.land_def_value_text));
        assertEquals("3.2", Reports.text(frame, R.id.land_pef_value));
    }

    /** Drags a wheel a few pixels at a time (down: direction 1, up: -1) until it shows the text, then lets go. */
    private static void pick(PickerWheelView wheel, String text, int direction) {
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        touch(wheel, MotionEvent.ACTION_DOWN, x, y);
        // The drag stops once the wheel shows the text, or after 5000 moves of 2 px, about 10000
        // px in all; the assert after release catches a wheel that never got there.
        for (int i = 0; i < 5000 && !text.equals(wheel.getSelectedText()); i++) {
            y += 2 * direction;
            touch(wheel, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(wheel, MotionEvent.ACTION_UP, x, y);
        AppHost.run(300);
        assertEquals(text, wheel.getSelectedText());
    }

    @Test
    public void pickingAMonthReloadsAllFourTabsForIt() {
        // The month label brings up the year and month wheels. The year is dragged down and the
        // month up, and then report_land_select_date_rl is clicked.
        report.findViewById(R.id.report_land_month).performClick();
        AppHost.run(300);
        pick(report.findViewById(R.id.switch_wheel_year), "2025年", 1);
        pick(report.findViewById(R.id.switch_wheel_month), "3月", -1);
        report.findViewById(R.id.report_land_select_date_rl).performClick();

        // Each panel is waited on by its own March 2025 date before its value is read: PEF and
        // nebuliser on the 11th, drugs on the 12th, and symptoms by the cough count.
        AppHost.until(() -> "03月11日".equals(Reports.text(report, R.id.land_pef_date)));
        assertEquals("390", Reports.text(report, R.id.land_pef_am_value));
        AppHost.until(() -> "3月12日".equals(Reports.text(report, R.id.drug_select_date)));
        assertEquals("08:30", Reports.text(report, R.id.drug_select_time_am));
        AppHost.until(() -> "03月11日".equals(Reports.text(report, R.id.whq_select_date)));
        assertEquals("20min", Reports.text(report, R.id.whq_select_length_am));
        AppHost.until(() -> "2".equals(Reports.text(report, R.id.symptom_cough)));
        assertEquals("1", Reports.text(report, R.id.symptom_wheeze));
        assertEquals("0", Reports.text(report, R.id.symptom_wake));
    }
}
