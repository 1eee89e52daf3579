/*
 * Checks the drug-record screen of one patient for a month passed as an extra, and after the month
 * is changed on its wheel. Before each test the backend is set up and the doctor logs in. The
 * first test reads March 2025's rows directly. The second opens February 2025, which has no
 * records, then taps the wheel until another month is selected and expects March's records.
 */
package com.dalvizo.asthmanagerdoc.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.TestBackend;
import com.dalvizo.asthmanagerdoc.ui.DrugTimesActivity;
import com.dalvizo.asthmanagerdoc.view.ReportWheelRecordView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/**
 * The drug records of the month the caller names, and of the month picked on the wheel (the
 * wheel measures its labels to lay out its items, hence native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrugTimesTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    @Before
    public void logIn() {
        TestBackend.server();
        Reports.logIn();
    }

    @Test
    public void drugRecordsOfTheChosenMonthComeFromTheServer() {
        Activity drugs = Reports.open(DrugTimesActivity.class, "date", "2025-03", "userId", Reports.PATIENT);
        ListView list = drugs.findViewById(R.id.drug_times_listView);
        AppHost.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("2025年3月", Reports.text(drugs, R.id.drug_times_display));
        List<String> texts = Reports.rows(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("03-12", "08:30", "03-10", "08:00", "20:00", "加药")));
    }

    /**
     * A tap is a down and an up at the same x and at the view's vertical centre, 50 ms apart in
     * event time.
     */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void tappingTheNextMonthOnTheWheelLoadsItsRecords() {
        Activity drugs = Reports.open(DrugTimesActivity.class, "date", "2025-02", "userId", Reports.PATIENT);
        ListView list = drugs.findViewById(R.id.drug_times_listView);
        // February has no records, so the adapter is expected to hold the header rows plus the one
        // footer and nothing else.
        AppHost.until(() -> list.getAdapter() != null && list.getFooterViewsCount() == 1);
        assertEquals(list.getHeaderViewsCount() + 1, list.getAdapter().getCount());

        ReportWheelRecordView wheel = drugs.findViewById(R.id.drug_times_month_change);
        int february = wheel.getSelectedPosition();
        // Taps step 4 px right from the centre until the selection leaves February or x reaches
        // the width; a wheel 400 px wide gets at most 50 taps.
        for (float x = wheel.getWidth() / 2f; wheel.getSelectedPosition() == february && x < wheel.getWidth(); x += 4) {
            tap(wheel, x);
        }
        // The footer must be gone and four items loaded, the same count March gives in the first
        // test.
        AppHost.until(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 4);
        assertEquals("2025年3月", Reports.text(drugs, R.id.drug_times_display));
        assertTrue(Reports.rows(list).contains("08:30"));
    }
}
