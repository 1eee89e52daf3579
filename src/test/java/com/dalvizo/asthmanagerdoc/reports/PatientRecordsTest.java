/*
 * Checks five patient-record screens against the test backend, after a doctor login that runs
 * before each test. Most screens are opened with string extras through Reports.open and read
 * through Reports.rows or Reports.text. The PEF history needs an int extra and the PEF diary page
 * none, so their intents are built here. The web page's loaded URL is read from its shadow right
 * after start, with no wait.
 */
package com.dalvizo.asthmanagerdoc.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.TestBackend;
import com.dalvizo.asthmanagerdoc.ui.DairyPEFActivity;
import com.dalvizo.asthmanagerdoc.ui.DiaryActivity;
import com.dalvizo.asthmanagerdoc.ui.NewSymptomActivity;
import com.dalvizo.asthmanagerdoc.ui.PefHistoryActivity;
import com.dalvizo.asthmanagerdoc.ui.SymptomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;

/** Diary remarks, the PEF diary page, PEF history, and the two symptom screens. */
@RunWith(RobolectricTestRunner.class)
public class PatientRecordsTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    @Before
    public void logIn() {
        TestBackend.server();
        Reports.logIn();
    }

    @Test
    public void diaryListsTheMonthsRemarks() {
        Activity diary = Reports.open(DiaryActivity.class, "userId", Reports.PATIENT);
        ListView list = diary.findViewById(R.id.dairy_listView);
        // Only userId is passed; one adapter item is enough before the remark is looked for.
        AppHost.until(() -> list.getAdapter().getCount() > 0);
        assertTrue(Reports.rows(list).contains("夜间咳嗽，加用一次吸入剂"));
    }

    @Test
    public void pefDiaryPageLoadsItsWikiPage() {
        Activity page = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), DairyPEFActivity.class));
        WebView web = page.findViewById(R.id.dairy_pef_webview);
        // Only part of the URL is checked, so whatever comes before wiki.htm may differ.
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().contains("wiki.htm"));
    }

    @Test
    public void pefHistoryListsTheMonthsReadings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PefHistoryActivity.class);
        intent.putExtra("userId", Reports.PATIENT);
        // mDefPefValue is an int extra, which Reports.open cannot put.
        intent.putExtra("mDefPefValue", 480);
        Activity history = AppHost.start(intent);
        ListView list = history.findViewById(R.id.pef_history_listview);
        // Six adapter items are expected; the checked texts are three times and three readings,
        // such as 08:10 and 445.
        AppHost.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        List<String> rows = Reports.rows(list);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("08:10", "445", "21:05", "350", "07:40", "430")));
    }

    @Test
    public void symptomCountsOfTheChosenMonth() {
        Activity symptoms = Reports.open(NewSymptomActivity.class, "date", "2025-03", "userId", Reports.PATIENT);
        // The cough count reaching 2 marks the month's counts as shown; wheeze and limitation are
        // read only after that.
        AppHost.until(() -> "2".equals(Reports.text(symptoms, R.id.symptom_cough)));
        assertEquals("2025年3月", Reports.text(symptoms, R.id.symptom_time_display));
        assertEquals("1", Reports.text(symptoms, R.id.symptom_wheeze));
        assertEquals("0", Reports.text(symptoms, R.id.symptom_limitation));
    }

    @Test
    public void oldSymptomScreenShowsTheCountsAndRemarksOfItsMonth() {
        Activity symptoms = Reports.open(SymptomActivity.class, "date", "2025-03", "userId", Reports.PATIENT);
        ListView list = symptoms.findViewById(R.id.pef_history_lv);
        // Needs both the cough count and more than one adapter item in the remarks list.
        AppHost.until(() -> "2".equals(Reports.text(symptoms, R.id.symptom_cough)) && list.getAdapter().getCount() > 1);
        // This screen's field shows only the year.
        assertEquals("2025年", Reports.text(symptoms, R.id.symptom_month_year));
        assertTrue(Reports.rows(list).contains("换季后晨起胸闷"));
    }
}
