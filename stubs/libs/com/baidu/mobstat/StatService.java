// Stand-in for Baidu mobstat's StatService (library not served here): the start call and the page resume/pause calls of
// activities and support fragments. It records nothing remote: it only counts page visits and their time in memory.
package com.baidu.mobstat;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class StatService {
    private static boolean started;
    private static final Map<String, Long> shownSince = new HashMap<>();
    private static final Map<String, Integer> visits = new HashMap<>();
    private static final Map<String, Long> timeShown = new HashMap<>();

    public static synchronized void start(Context context) {
        started = true;
    }

    public static void onResume(Context context) {
        pageStart(context.getClass().getName());
    }

    public static void onPause(Context context) {
        pageEnd(context.getClass().getName());
    }

    public static void onResume(Fragment fragment) {
        pageStart(fragment.getClass().getName());
    }

    public static void onPause(Fragment fragment) {
        pageEnd(fragment.getClass().getName());
    }

    private static synchronized void pageStart(String page) {
        shownSince.put(page, SystemClock.elapsedRealtime());
        Integer n = visits.get(page);
        visits.put(page, n == null ? 1 : n + 1);
    }

    private static synchronized void pageEnd(String page) {
        Long since = shownSince.remove(page);
        if (since != null) {
            Long sum = timeShown.get(page);
            timeShown.put(page, (sum == null ? 0L : sum) + SystemClock.elapsedRealtime() - since);
        }
    }
}
