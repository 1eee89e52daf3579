/*
 * Checks that opening a patient from the new-patient list clears that patient's new flag on the
 * server. serverFlag reads the flag straight from the server's apply list through ApiClient. The
 * test checks the flag as "1" before the click, then polls until it reads "0".
 */
package com.dalvizo.asthmanagerdoc.patients;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.TestBackend;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.PatientData;
import com.dalvizo.asthmanagerdoc.data.PatientListData;
import com.dalvizo.asthmanagerdoc.ui.NewPatientApplyActivity;
import com.dalvizo.asthmanagerdoc.ui.PatientDetailsNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The new-patient list; opening a new patient clears its flag on the server. */
@RunWith(RobolectricTestRunner.class)
public class NewPatientTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    @Before
    public void backend() {
        TestBackend.server();
    }

    /**
     * Scans the list returned by requestApply for the user id and returns that patient's isNew; a
     * patient missing from it fails the test with an AssertionError.
     */
    private static String serverFlag(String userId) {
        PatientData data = TestBackend.<PatientData>call(
                cb -> ApiClient.getInstance(RuntimeEnvironment.getApplication()).requestApply("1", "", cb)).body();
        for (PatientListData p : data.dataList) {
            if (p.userId.equals(userId)) {
                return p.isNew;
            }
        }
        throw new AssertionError("patient " + userId + " not listed");
    }

    @Test
    public void openingANewPatientClearsItsFlagOnTheServer() {
        Activity main = Screens.logIn();
        // the 新患者 row of the messages tab starts this screen so
        main.startActivity(new Intent(main, NewPatientApplyActivity.class));
        Activity list = AppHost.settle(main, 1000);
        ListView listView = list.findViewById(R.id.patient_apply_list);
        // The adapter can still be null before the first answer arrives, so the wait checks for it
        // and for more than one row before scanning.
        AppHost.until(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 1);
        // newest first: 王小明 joined last and is new (the seed's first new patient)
        int row = 0;
        // Walks from row 0 to the first row whose isNew is "1"; that patient's server flag is then
        // checked to agree before the click.
        while (!"1".equals(((PatientListData) listView.getAdapter().getItem(row)).isNew)) {
            row++;
        }
        PatientListData patient = (PatientListData) listView.getAdapter().getItem(row);
        assertEquals("1", serverFlag(patient.userId));
        listView.performItemClick(null, row, row);
        Activity page = AppHost.settle(list, 1000);
        assertEquals(PatientDetailsNewActivity.class, page.getClass());
        assertEquals(patient.fullname, ((android.widget.TextView) page.findViewById(R.id.patient_details_name_tv)).getText().toString());
        // The detail screen must show the patient's full name; the server's flag is then polled
        // until it reads "0".
        AppHost.until(() -> "0".equals(serverFlag(patient.userId)));
    }
}
