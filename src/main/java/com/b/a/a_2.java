package com.b.a;

import android.util.Log;

/**
 * The project's log helper: a(tag, msg) logs at debug level under a tag, b(msg) at debug level
 * and c(msg) at error level under the app's own tag.
 */
public class a_2 {

    private static final String TAG = "asthmanagerdoc";

    public static void a(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void b(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void c(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
