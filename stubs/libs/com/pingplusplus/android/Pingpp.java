// Stand-in for Ping++'s Pingpp (library not served here): createPayment answers the calling activity the way the SDK does,
// through its onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data) with the extras pay_result, error_msg and extra_msg.
// No payment channel exists here, so the answer is unpaid: pay_result "cancel". Only a test's own call to
// setTestPayResult may make the next answer another result (e.g. "success"). As the payment service notifies its
// merchant's server, the outcome is first reported to the charge's notify_url (JSON: id, pay_result), where it has one.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 1;

    private static String testPayResult;

    /** Test hook: the pay_result of the next createPayment only. */
    public static synchronized void setTestPayResult(String payResult) {
        testPayResult = payResult;
    }

    public static void createPayment(final Activity activity, final String charge) {
        final Intent data = new Intent();
        final String result;
        synchronized (Pingpp.class) {
            result = testPayResult != null ? testPayResult : "cancel";
            testPayResult = null;
            data.putExtra("pay_result", result);
            data.putExtra("error_msg", "cancel".equals(result) ? "user_cancelled" : "");
            data.putExtra("extra_msg", "");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                notifyMerchant(charge, result);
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
        }).start();
    }

    /** POSTs {"id": the charge's id, "pay_result": result} to the charge's notify_url; a failed report is dropped. */
    private static void notifyMerchant(String charge, String result) {
        try {
            JSONObject parsed = new JSONObject(charge);
            String url = parsed.optString("notify_url");
            if (url.isEmpty()) {
                return;
            }
            byte[] body = new JSONObject().put("id", parsed.optString("id")).put("pay_result", result).toString()
                    .getBytes(StandardCharsets.UTF_8);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (JSONException | IOException e) {
            // The app's own query of its server decides what it shows.
        }
    }
}
