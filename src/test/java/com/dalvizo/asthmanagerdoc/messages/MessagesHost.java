package com.dalvizo.asthmanagerdoc.messages;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.dalvizo.asthmanagerdoc.AppHost;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.TestBackend;
import com.dalvizo.asthmanagerdoc.ui.LoginActivity;

import backend.MessagesApi;

/** The messages tests' setup: the stand-in's messages put back to the seed, and the doctor logged in. */
final class MessagesHost {

    static final String DOCTOR = "13800000000";

    private MessagesHost() {
    }

    static MessagesApi messages() {
        MessagesApi api = MessagesApi.of(TestBackend.server());
        return api;
    }

    /** Logs the doctor in as StartUpTest does (phone, code from the server, login) and returns MainActivity. */
    static Activity logIn() {
        return com.dalvizo.asthmanagerdoc.ui.StartUpTest.logIn(DOCTOR);
    }
}
