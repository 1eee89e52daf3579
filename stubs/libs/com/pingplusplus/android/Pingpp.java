// Stand-in for Ping++'s Pingpp (library not served here): createPayment answers the calling activity the way the SDK does,
// through its onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data) with the extras pay_result, error_msg and extra_msg.
// No payment channel exists here, so the answer is unpaid: pay_result "cancel". Only a test's own call to
// setTestPayResult may make the next answer another result (e.g. "success").
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 1;

    private static String testPayResult;

    /** Test hook: the pay_result of the next createPayment only. */
    public static synchronized void setTestPayResult(String payResult) {
        testPayResult = payResult;
    }

    public static void createPayment(final Activity activity, String charge) {
        final Intent data = new Intent();
        synchronized (Pingpp.class) {
            String result = testPayResult != null ? testPayResult : "cancel";
            testPayResult = null;
            data.putExtra("pay_result", result);
            data.putExtra("error_msg", "cancel".equals(result) ? "user_cancelled" : "");
            data.putExtra("extra_msg", "");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method callback = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    callback.setAccessible(true);
                    callback.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
