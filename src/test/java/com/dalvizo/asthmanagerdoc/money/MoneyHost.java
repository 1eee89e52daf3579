package com.dalvizo.asthmanagerdoc.money;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.TestBackend;
import com.dalvizo.asthmanagerdoc.ui.LoginActivity;
import com.dalvizo.asthmanagerdoc.ui.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import backend.MoneyApi;

/** Steps the money tests share: log in as the doctor, open the Me tab, reach the next screen. */
final class MoneyHost {

    static final String DOCTOR = "13800000000";
    static final String DOCTOR_ID = "10001";

    private MoneyHost() {
    }

    /** The money side of the stand-in backend, back at its seed. */
    static MoneyApi backend() {
        MoneyApi api = MoneyApi.of(TestBackend.server());
        api.reset();
        return api;
    }

    /** Logs in as the doctor and returns the main screen. */
    static MainActivity logIn() {
        return (MainActivity) logIn(DOCTOR);
    }

    /** Logs in as the login screen does (the code the server sent) and returns the screen it ends on. */
    static Activity logIn(String phone) {
        return com.dalvizo.asthmanagerdoc.ui.StartUpTest.logIn(phone);
    }

    /** Taps the "我" tab and waits for its server answer. */
    static MainActivity meTab() {
        MainActivity main = logIn();
        ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(3).performClick();
        AppHost.run(1500);
        return main;
    }

    /** The screen the app started last, opened (null when it started none). */
    static Activity next() {
        android.content.Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : AppHost.start(next);
    }

    /** Runs until the app starts a screen, and opens it. */
    static Activity awaitNext() {
        Activity[] found = new Activity[1];
        AppHost.until(() -> (found[0] = next()) != null);
        return found[0];
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
