/*
 * Keeps the signed-in state, the user id and the token in preferences through PreferenceUtils,
 * reached through one process-wide instance built from the application context. The login flag is
 * a plain string that isLogined compares with "logined". Both id and token setters store an empty
 * string in place of null, so a null value reads back the same as the empty default the getters
 * return when nothing is stored.
 */
package com.dalvizo.asthmanagerdoc;

import android.content.Context;

import com.dalvizo.asthmanagerdoc.util.PrefKeys;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.UserInfoKeys;

/**
 * 登录状态、用户 id 与 token，保存在 PreferenceUtils 的 "share_data" 中。
 * 用户 id 写在 UserInfoKeys.userIdKey 下，欢迎页据此判断是否已登录。
 */
public class AppHelper {

    public static final String LOGIN_STATE_KEY = "login_state";

    private static AppHelper instance;

    private final Context context;

    private AppHelper(Context context) {
        // Keeps the application context rather than the caller's, because the singleton outlives
        // any activity passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads calling first at the same moment build only one instance;
     * every later call ignores its context argument.
     */
    public static synchronized AppHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppHelper(context);
        }
        return instance;
    }

    /**
     * "logined" 或 "no_login"
     */
    public void setLoginState(String state) {
        PreferenceUtils.putString(context, LOGIN_STATE_KEY, state);
    }

    public String getLoginState() {
        // Defaults to "no_login" when nothing was saved, so a fresh install reads as logged out.
        return PreferenceUtils.getString(context, LOGIN_STATE_KEY, "no_login");
    }

    public boolean isLogined() {
        // Any stored value other than exactly "logined" counts as logged out.
        return "logined".equals(getLoginState());
    }

    public void setUserId(String userId) {
        PreferenceUtils.putString(context, UserInfoKeys.userIdKey, userId == null ? "" : userId);
    }

    public String getUserId() {
        return PreferenceUtils.getString(context, UserInfoKeys.userIdKey, "");
    }

    public void setUserToken(String token) {
        PreferenceUtils.putString(context, PrefKeys.USER_TOKEN, token == null ? "" : token);
    }

    public String getUserToken() {
        return PreferenceUtils.getString(context, PrefKeys.USER_TOKEN, "");
    }
}
