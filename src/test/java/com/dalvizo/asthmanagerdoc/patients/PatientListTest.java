/*
 * Checks the patients tab and the screens it leads to against TestBackend's seeded patients:
 * paging, the COPD sub-list, and search with paging. rows strips header and footer views from the
 * adapter count; the tab list's first adapter row is a header row and still counts. patientsTab
 * switches the main screen to its second tab and waits for a first page. Each test logs in through
 * Screens.logIn first.
 */
package com.dalvizo.asthmanagerdoc.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.TestBackend;
import com.dalvizo.asthmanagerdoc.ui.AsthmaOrCOPDPatientActivity;
import com.dalvizo.asthmanagerdoc.ui.SearchPatientActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The patients tab, its asthma/COPD sub-lists and the patient search. */
@RunWith(RobolectricTestRunner.class)
public class PatientListTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    @Before
    public void backend() {
        TestBackend.server();
    }

    private static int rows(ListView list) {
        // Header and footer views are removed from the count; a tab list with 10 patients plus its
        // header row returns 11.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Opens the 患者 tab of the main screen and waits for its first page. */
    private static ListView patientsTab(Activity main) {
        ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(1).performClick();
        // Lets the tab switch run before the list is looked up, then waits for the first page of
        // rows.
        AppHost.run(300);
        ListView list = main.findViewById(R.id.patient_fragment_listView);
        AppHost.until(() -> rows(list) > 0);
        return list;
    }

    @Test
    public void patientsTabListsTheServersPatientsAndLoadsASecondPage() {
        Activity main = Screens.logIn();
        ListView list = patientsTab(main);
        // 14 patients (10 asthma, 4 COPD), pages of 10; the adapter's first row is the 哮喘/慢阻肺 header
        assertEquals(11, rows(list));
        assertEquals("患者  (14)", ((TextView) main.findViewById(R.id.patient_title_text)).getText().toString());
        assertTrue(AppHost.visibleTexts(main).containsAll(java.util.Arrays.asList("哮喘 （10)", "慢阻肺 （4)", "张三", "李四")));
        Screens.loadMore(list);
        // The second page adds the remaining 4 patients: 11 + 4 = 15 rows.
        AppHost.until(() -> rows(list) == 15);
    }

    @Test
    public void copdSubListShowsOnlyCopdPatients() {
        Activity main = Screens.logIn();
        patientsTab(main);
        main.findViewById(R.id.patient_COPD_rl).performClick();
        Activity copd = AppHost.settle(main, 1000);
        assertEquals(AsthmaOrCOPDPatientActivity.class, copd.getClass());
        ListView list = copd.findViewById(R.id.patient_ac_listView);
        // The COPD screen's list must hold exactly the 4 COPD patients counted on the tab, and no
        // asthma patient.
        AppHost.until(() -> rows(list) == 4);
        assertTrue(AppHost.visibleTexts(copd).containsAll(java.util.Arrays.asList("李四", "孙丽", "郑强", "卫东")));
        assertFalse(AppHost.visibleTexts(copd).contains("张三"));
    }

    @Test
    public void searchFindsAPatientByNameAndPagingAppends() {
        Activity main = Screens.logIn();
        patientsTab(main);
        main.findViewById(R.id.patient_fragment_search).performClick();
        Activity search = AppHost.settle(main, 1000);
        assertEquals(SearchPatientActivity.class, search.getClass());
        ListView list = search.findViewById(R.id.lv);
        EditText field = search.findViewById(R.id.title_et);

        // Setting the field's text is enough to start a search; no submit button is clicked.
        field.setText("张三");
        AppHost.until(() -> rows(list) == 1);
        assertTrue(AppHost.visibleTexts(search).contains("张三"));

        // every patient's phone starts 1371: 14 matches, 10 on the first page, 4 appended
        field.setText("1371");
        AppHost.until(() -> rows(list) == 10);
        Screens.loadMore(list);
        AppHost.until(() -> rows(list) == 14);

        // a search typed before the last one's answer came shows its own page only
        field.setText("1371");
        field.setText("张三");
        AppHost.until(() -> rows(list) == 1);
    }
}
