package com.dalvizo.asthmanagerdoc.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.dalvizo.asthmanagerdoc.TestBackend;
import com.dalvizo.asthmanagerdoc.data.CommonData;
import com.dalvizo.asthmanagerdoc.data.LoginData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {

    /**
     * Lets each test's requests still in flight come back, so a late answer never runs in the next
     * test.
     */
    @org.junit.Rule
    public final org.junit.rules.TestRule quiet = com.dalvizo.asthmanagerdoc.AppHost.quiet();

    private static final String PHONE = "13800000000";

    private final Context context = RuntimeEnvironment.getApplication();

    private ApiClient client() {
        TestBackend.server();
        return ApiClient.getInstance(context);
    }

    /**
     * Every login path starts here, and the send must be accepted with error code "0" before a
     * code can be read back.
     */
    private void sendCode(String phone) {
        Response<CommonData> sent = TestBackend.call(cb -> client().requestSendCode(phone, "3", cb));
        assertEquals("0", sent.body().errorCode);
    }

    @Test
    public void codeThenLoginReturnsTheDoctorAndGetAuthKnowsHim() {
        sendCode(PHONE);
        String code = TestBackend.server().lastCode(PHONE);
        assertNotNull(code);

        LoginData login = TestBackend.<LoginData>call(cb -> client().requestDocLogin(PHONE, code, cb)).body();
        assertEquals("0", login.errorCode);
        assertEquals("1", login.doctorStatus);
        assertEquals("10001", login.userId);

        // The call takes no phone or code, yet the test expects it to answer with the userId the
        // login returned.
        LoginData auth = TestBackend.<LoginData>call(cb -> client().requestAuth(cb)).body();
        assertEquals("0", auth.errorCode);
        assertEquals("10001", auth.userId);
    }

    @Test
    public void wrongCodeGetsTheServersError() {
        sendCode(PHONE);
        // Picks a code that always differs from the real one: "000000", or "111111" when the real
        // code is "000000".
        String wrong = TestBackend.server().lastCode(PHONE).equals("000000") ? "111111" : "000000";

        LoginData login = TestBackend.<LoginData>call(cb -> client().requestDocLogin(PHONE, wrong, cb)).body();
        assertNotEquals("0", login.errorCode);
        assertEquals("验证码错误", login.errorMsg);
    }
}
