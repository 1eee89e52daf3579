/*
 * Opens the asthma and COPD patient pages against TestBackend's seeded data and checks their
 * header fields, diary, charts, tiles, history list and remark editing. openPage and history are
 * package-level helpers that ConsultPublishTest also uses. openPage logs in, starts the asthma
 * page as the patient lists do, and returns it once AppHost.settle reaches it. history reads the
 * history list's items between its header and footer views. Most tests poll with AppHost.until for
 * values that appear only after the page's requests are answered, and some read the report back
 * through ApiClient to compare with the server.
 */
package com.dalvizo.asthmanagerdoc.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.TestBackend;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.HistoryAskListData;
import com.dalvizo.asthmanagerdoc.data.PatientDetailsData;
import com.dalvizo.asthmanagerdoc.data.SyItemData;
import com.dalvizo.asthmanagerdoc.data.chart.TotalMedicineList;
import com.dalvizo.asthmanagerdoc.data.chart.TotalSymptomList;
import com.dalvizo.asthmanagerdoc.ui.COPDPatientDetailActivity;
import com.dalvizo.asthmanagerdoc.ui.DrugTimesActivity;
import com.dalvizo.asthmanagerdoc.ui.ConsultPublishActivity;
import com.dalvizo.asthmanagerdoc.ui.PatientDetailsActivity;
import com.dalvizo.asthmanagerdoc.ui.WHQActivity;
import com.dalvizo.asthmanagerdoc.ui.EditRemarksActivity;
import com.dalvizo.asthmanagerdoc.ui.HistoryAskActivity;
import com.dalvizo.asthmanagerdoc.ui.HistoryAskDetailsActivity;
import com.dalvizo.asthmanagerdoc.ui.PatientDetailsNewActivity;
import com.dalvizo.asthmanagerdoc.view.PefView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/** The asthma patient page, its header tiles, the private remark and the history. */
@RunWith(RobolectricTestRunner.class)
public class PatientPageTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    @Before
    public void backend() {
        TestBackend.server();
    }

    /** Logs in and opens the asthma patient page as the patient lists do. */
    static Activity openPage(String userId, String name) {
        Activity main = Screens.logIn();
        // The page is started from the main screen, and settle is expected to return it as the
        // next activity; the class check fails at once if another screen came up.
        PatientDetailsNewActivity.start(main, userId, name);
        Activity page = AppHost.settle(main, 1000);
        assertEquals(PatientDetailsNewActivity.class, page.getClass());
        return page;
    }

    /** The texts of the history rows the (asthma or COPD) page's list holds (below its header), newest first. */
    static java.util.List<String> history(Activity page) {
        ListView list = page.findViewById(R.id.asthma_report_history_ask_list_view);
        java.util.List<String> texts = new java.util.ArrayList<>();
        // The loop skips header views and stops before footer views, so index 0 of the result is
        // the first data row.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            texts.add(((HistoryAskListData) list.getAdapter().getItem(i)).content);
        }
        return texts;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void asthmaPageShowsTheServersReportInItsHeaderAndItsHistory() {
        Activity page = openPage("20001", "张三");
        // Waits for the account text only; the other header fields are then checked without
        // waiting, so they must be filled by the same time.
        AppHost.until(() -> "13710000001".equals(text(page, R.id.patient_details_account)));
        assertEquals("男", text(page, R.id.patient_details_sexy));
        assertEquals("34岁", text(page, R.id.patient_details_age));
        assertEquals("175cm", text(page, R.id.patient_details_height));
        assertEquals("70Kg", text(page, R.id.patient_details_weight));
        assertEquals("2026/09/02入组", text(page, R.id.patient_details_into_time));
        assertEquals("22", text(page, R.id.patient_details_act_score));
        assertEquals("2", text(page, R.id.patient_details_drug_video_count));
        ListView diary = page.findViewById(R.id.asthma_report_list_view);
        // The diary list holds one entry, and its user remark comes from the seeded record.
        assertEquals(1, diary.getAdapter().getCount());
        assertEquals("夜间咳嗽，加用一次吸入剂", ((SyItemData) diary.getAdapter().getItem(0)).userRemark);
        AppHost.until(() -> history(page).contains("医生您好，最近晚上总是咳嗽，需要加药吗？"));

        // the drug-video tile lists the patient's videos only
        page.findViewById(R.id.patient_details_drug_video_ll).performClick();
        Activity videos = AppHost.settle(page, 1000);
        assertEquals(HistoryAskActivity.class, videos.getClass());
        assertEquals("用药视频", text(videos, R.id.patient_details_name_tv));
        ListView list = videos.findViewById(R.id.patient_details_listView);
        // The video list must have 2 data rows, matching the 2 shown on the page's drug-video
        // tile.
        AppHost.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
    }

    /**
     * 张三's records this month: drug uses on the 1st (morning), the 2nd (morning and night) and the
     * 3rd (morning); a cough on the 2nd, a woken night and an emergency on the 3rd.
     */
    @Test
    public void drugUseAndSymptomFiguresFollowTheMonthsRecords() {
        Activity page = openPage("20001", "张三");
        AppHost.until(() -> "13710000001".equals(text(page, R.id.patient_details_account)));
        PatientDetailsData report = TestBackend.<PatientDetailsData>call(
                cb -> ApiClient.getInstance(RuntimeEnvironment.getApplication()).requestPatientReport("20001", cb)).body();
        // The report holds one entry per day of the current month, so the size check uses
        // YearMonth.now() and its value depends on the month the test runs in.
        assertEquals(java.time.YearMonth.now().lengthOfMonth(), report.useMedicineList.size());
        java.util.List<String> days = new java.util.ArrayList<>();
        for (int i = 0; i < 4; i++) {
            TotalMedicineList drugs = report.useMedicineList.get(i);
            TotalSymptomList symptoms = report.userSymptomList.get(i);
            // Each day becomes the two drug flags, a space, then the cough, wheeze, wake and
            // emergency flags. Day 2, with morning and night use and a cough, reads "11 1000". Day
            // 3, with morning use, a woken night and an emergency, reads "10 0011". Day 4, with no
            // records, reads "00 0000".
            days.add(drugs.dayFlag + drugs.nightFlag + " " + symptoms.cough + symptoms.wheeze + symptoms.wake + symptoms.emergencies);
        }
        assertEquals(java.util.Arrays.asList("10 0000", "11 1000", "10 0011", "00 0000"), days);
    }

    @Test
    public void aConsultationInThePagesHistoryOpensWithItsReplies() {
        Activity page = openPage("20001", "张三");
        AppHost.until(() -> history(page).contains("最近晚上咳嗽，需要加药吗？"));
        ListView list = page.findViewById(R.id.asthma_report_history_ask_list_view);
        // performItemClick positions include the header views, so the row's index in history is
        // shifted by getHeaderViewsCount.
        int position = list.getHeaderViewsCount() + history(page).indexOf("最近晚上咳嗽，需要加药吗？");
        list.performItemClick(null, position, position);
        Activity details = AppHost.settle(page, 1000);
        assertEquals(HistoryAskDetailsActivity.class, details.getClass());
        // The details screen must show both the question and a reply.
        AppHost.until(() -> AppHost.visibleTexts(details).containsAll(java.util.Arrays.asList("最近晚上咳嗽，需要加药吗？", "夜里咳醒两次")));
    }

    @Test
    public void copdPageShowsTheServersReportAndHistory() {
        Activity main = Screens.logIn();
        COPDPatientDetailActivity.start(main, "20002", "李四");
        Activity page = AppHost.settle(main, 1000);
        assertEquals(COPDPatientDetailActivity.class, page.getClass());
        AppHost.until(() -> "13710000002".equals(text(page, R.id.patient_copd_details_account)));
        assertEquals("67岁", text(page, R.id.patient_copd_details_age));
        AppHost.until(() -> history(page).contains("上楼梯喘得厉害，噻托溴铵要一直用吗？"));
        page.findViewById(R.id.history_copd_ask_add).performClick();
        // The activity started by the add button is read from the application shadow without
        // settling, so only the intent's target class is checked.
        Intent publish = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConsultPublishActivity.class.getName(), publish.getComponent().getClassName());
    }

    @Test
    public void theDrugUseAndWhqTilesOpenTheirScreens() {
        Activity page = openPage("20001", "张三");
        page.findViewById(R.id.patient_details_drug_view_rl).performClick();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DrugTimesActivity.class.getName(), next.getComponent().getClassName());
        // The drug-use screen must receive the patient's id as the "userId" extra.
        assertEquals("20001", next.getStringExtra("userId"));
        page.findViewById(R.id.asthma_report_whq_view).performClick();
        next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WHQActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theOtherPatientPageListsEachHistoryRowOnce() {
        Activity main = Screens.logIn();
        Activity page = AppHost.start(new Intent(main, PatientDetailsActivity.class).putExtra("userId", "20001").putExtra("username", "张三"));
        AppHost.until(() -> history(page).contains("最近晚上咳嗽，需要加药吗？"));
        // Extra run time after the first rows appear lets any second load land. The rows are then
        // compared with a set of themselves, so a row listed twice fails the test.
        AppHost.run(1500);
        java.util.List<String> rows = history(page);
        assertEquals(new java.util.HashSet<>(rows).size(), rows.size());
    }

    /** 王小明's predicted PEF is a decimal (272.7): the chart's 80% line is 80% of 272, not of the month's max. */
    @Test
    public void aDecimalPredictedPefSetsTheChartsTargetLine() {
        Activity page = openPage("20003", "王小明");
        PefView chart = page.findViewById(R.id.patient_details_pef_line_chart);
        // pef80Value is a private field read through ReflectionHelpers; the wait ends once the
        // chart has set it to a non-zero value.
        AppHost.until(() -> (int) ReflectionHelpers.getField(chart, "pef80Value") != 0);
        // 80% of 272 is 217.6, held as 217; 80% of 272.7 would be 218.16, so 217 shows that the
        // decimal predicted value was cut to 272 first.
        assertEquals(217, (int) ReflectionHelpers.getField(chart, "pef80Value"));
    }

    @Test
    public void editingTheRemarkChangesItOnTheServerAndOnThePage() {
        Activity page = openPage("20003", "王小明");
        AppHost.until(() -> "13710000003".equals(text(page, R.id.patient_details_account)));
        page.findViewById(R.id.patient_details_introduce).performClick();
        Activity edit = AppHost.settle(page, 1000);
        assertEquals(EditRemarksActivity.class, edit.getClass());
        assertEquals("", edit.getIntent().getStringExtra("contentStr")); // no remark yet: the view's 备注 is a hint
        ((EditText) edit.findViewById(R.id.edit_remark_edit)).setText("运动前先吸一次药");
        edit.findViewById(R.id.edit_remark_submit).performClick();
        AppHost.until(edit::isFinishing);
        // After the edit screen finishes, the remark view that opened the editor must show the new
        // text, and the server's report must return it as doctorRemark.
        assertEquals("运动前先吸一次药", text(page, R.id.patient_details_introduce));
        PatientDetailsData report = TestBackend.<PatientDetailsData>call(
                cb -> ApiClient.getInstance(RuntimeEnvironment.getApplication()).requestPatientReport("20003", cb)).body();
        assertEquals("运动前先吸一次药", report.patientInfo.doctorRemark);
    }
}
