package com.dalvizo.asthmanagerdoc.patients;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.TestBackend;
import com.dalvizo.asthmanagerdoc.ui.LoginActivity;

/** Small steps the patient tests share: logging the doctor in and working a paged list. */
final class Screens {

    static final String DOCTOR = "13800000000";

    private Screens() {
    }

    /** Logs the doctor in through the login screen and returns the main screen. */
    static Activity logIn() {
        return com.dalvizo.asthmanagerdoc.ui.StartUpTest.logIn(DOCTOR);
    }

    /** Taps the "加载更多" footer at the end of the paged list. */
    static void loadMore(ListView list) {
        View footer = find(list.getAdapter().getView(list.getCount() - 1, null, list), "加载更多");
        if (footer == null) {
            throw new AssertionError("no 加载更多 footer shown");
        }
        ((View) footer.getParent()).performClick();
    }

    /** The shown view whose text is exactly the given text, or null. */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
