/*
 * Works out the app ID and client info string once, at construction, and exposes them through a
 * lazily created singleton that ApiRequests reads. The app ID prefers the stored device ID plus
 * "_doc", then a value saved in preferences, then a newly generated ID plus "_doc". An ID built
 * from the device is saved back to preferences. Both getters return "" instead of null.
 */
package com.dalvizo.asthmanagerdoc.api;

import android.content.Context;
import android.text.TextUtils;

import com.dalvizo.asthmanagerdoc.util.DeviceInfo;
import com.dalvizo.asthmanagerdoc.util.PrefKeys;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;

public class AppIdentity {
    private Context context;
    public static AppIdentity instance;
    private String clientInfo;
    private String appId;

    public AppIdentity(Context context) {
        this.context = context;
        init(context);
    }

    /**
     * Only the first call constructs; later context arguments are ignored. The constructor is also
     * public, so direct construction creates a separate object.
     */
    public static AppIdentity getInstance(Context applicationContext) {
        if (instance == null) {
            instance = new AppIdentity(applicationContext);
        }
        return instance;
    }

    private void init(Context context) {
        appId = DeviceInfo.getStoredDeviceId(context);
        if (TextUtils.isEmpty(appId)) {
            appId = PreferenceUtils.getString(context, PrefKeys.appIdKey, "");
            if (TextUtils.isEmpty(appId)) {
                appId = DeviceInfo.generateDeviceId(context) + "_doc";
                PreferenceUtils.putString(context, PrefKeys.appIdKey, appId);
            }
        } else {
            appId = appId+"_doc";
            PreferenceUtils.putString(context, PrefKeys.appIdKey, appId);
        }

        String systemInfo = DeviceInfo.getSystemInfo();
        // Cutting at 50 characters matches ApiRequests.defaultClientInfo, so both paths give the
        // same format.
        if (systemInfo.length() > 50) {
            systemInfo = systemInfo.substring(0, 50);
        }

        this.clientInfo = systemInfo + "|" + DeviceInfo.getDeviceModel() + "|" + DeviceInfo.getVersionName(context);
    }

    public String getAppId() {
        return !TextUtils.isEmpty(appId) ? appId : "";
    }

    public String getClientInfo() {
        return !TextUtils.isEmpty(clientInfo) ? clientInfo : "";
    }
}
