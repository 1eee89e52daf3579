/*
 * Checks the doctor's data tab on the main screen after a login against the test backend. The test
 * switches tabs by label, waits for the joined-patient count, then checks the titles, the bar
 * chart of patients per enrolment span, that every chart under the tab holds data, the date label
 * of the 30-day chart and the page indicator points.
 */
package com.dalvizo.asthmanagerdoc.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.TestBackend;
import com.dalvizo.asthmanagerdoc.view.ThirtyDataView;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** The doctor's data tab. */
@RunWith(RobolectricTestRunner.class)
public class DoctorReportTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    @Test
    public void dataTabShowsTheServersCountsAndFillsItsCharts() {
        TestBackend.server();
        Activity main = Reports.logIn();
        // Goes by the tab's label, not an id, and clicks the parent of every TextView reading 数据.
        for (TextView tab : Reports.find(main.getWindow().getDecorView(), TextView.class)) {
            if ("数据".contentEquals(tab.getText())) {
                ((View) tab.getParent()).performClick();
            }
        }
        // The null check comes first because Reports.text casts and reads the found view, which
        // would throw while the count view is absent; 共（3）人 means three patients.
        AppHost.until(() -> main.findViewById(R.id.join_user_count_text) != null
                && "共（3）人".equals(Reports.text(main, R.id.join_user_count_text)));
        View tab = main.findViewById(R.id.total_no_data_rl).getRootView();
        assertEquals("近30日数据收录", Reports.text(main, R.id.thirty_days_title));
        // 33% is one patient of the three having reached 90 days: 1/3 shown as a whole percent.
        assertEquals("入组时间达到90天 33%", Reports.text(main, R.id.total_drug_people_title));
        assertEquals(View.GONE, main.findViewById(R.id.total_no_data_rl).getVisibility());

        // Patients bound 120, 40 and 10 days ago: 1 for 90 and 60 days, 2 for 30 and 14 days.
        HorizontalBarChart bars = main.findViewById(R.id.total_drug_people_barChart);
        assertEquals(4, bars.getData().getEntryCount());
        assertEquals(1f, bars.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
        assertEquals(2f, bars.getData().getDataSetByIndex(0).getEntryForIndex(3).getY(), 0f);
        List<Chart> charts = Reports.find(tab, Chart.class);
        // At least five charts must be found and each must have data with at least one entry; the
        // chart's class name is the failure message.
        assertTrue(charts.size() >= 5);
        for (Chart chart : charts) {
            assertTrue(chart.getClass().getSimpleName(), chart.getData() != null && chart.getData().getEntryCount() > 0);
        }

        // The last of the 30 days' points is labelled with today's day.
        LineChart thirty = Reports.find(Reports.find(tab, ThirtyDataView.class).get(0), LineChart.class).get(0);
        // Index 29 is the thirtieth point counting from 0; the label is the day of the month
        // padded to two digits, so the 5th gives "05".
        assertEquals(String.format("%02d", java.time.LocalDate.now().getDayOfMonth()),
                thirty.getXAxis().getValueFormatter().getFormattedValue(29, thirty.getXAxis()));

        // The first page's point is the selected (focused) picture.
        LinearLayout points = main.findViewById(R.id.thirty_select_point_li);
        // The indicator points are told apart by the resource each drawable was created from.
        assertEquals(R.mipmap.report_point_indicator_focused,
                Shadows.shadowOf(((ImageView) points.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.report_point_indicator,
                Shadows.shadowOf(((ImageView) points.getChildAt(1)).getDrawable()).getCreatedFromResId());
    }
}
