// Stand-in for the JPush client's JPushInterface (library not served here): the broadcast actions and extra key that
// receiver/MyReceiver reads, and the calls the screens make. No network: a push is a broadcast intent with one of these
// actions that a run or test sends to the receiver. stopPush/resumePush keep the on/off state on the device.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFS = "jpush_stand_in";
    private static int resumedScreens;
    private static Context appContext;

    /** Starts the client: there is no push service here, so it only keeps the application context. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Marks a screen as shown (the client's activity statistics). */
    public static void onResume(Context context) {
        resumedScreens++;
    }

    public static void onPause(Context context) {
        resumedScreens = Math.max(0, resumedScreens - 1);
    }

    /** Turns pushes off; the state survives restarts. */
    public static void stopPush(Context context) {
        setStopped(context, true);
    }

    public static void resumePush(Context context) {
        setStopped(context, false);
    }

    private static void setStopped(Context context, boolean stopped) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean("stopped", stopped).apply();
    }
}
