/*
 * Static helpers that read the app's package info, the system device id and build details, and
 * that hand a downloaded apk to the system installer. Both version getters go through packageInfo,
 * which turns a missing package into null, so each getter falls back to an empty string or 0
 * instead of throwing.
 */
package com.dalvizo.asthmanagerdoc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备与应用版本信息：请求公共参数（appId、clientInfo、版本号）由此取得
 */
public class DeviceInfo {

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 版本名，如 "1.0.7"；取不到时为空串 */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** 系统保存的设备标识（ANDROID_ID），没有时为空串 */
    public static String getStoredDeviceId(Context context) {
        // ANDROID_ID is read from secure settings, and null maps to an empty string so callers can
        // test it with isEmpty.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** 新生成的设备标识，调用方负责保存 */
    public static String generateDeviceId(Context context) {
        // A random UUID with its four hyphens removed, leaving 32 hex characters out of 36.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getSystemInfo() {
        // Builds text such as "Android 9 API 28" from the release name and SDK level.
        return "Android " + Build.VERSION.RELEASE + " API " + Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** 打开系统安装界面安装已下载的 apk（文件经 FileProvider 交给安装程序） */
    public static void installApk(String filePath, Context context) {
        java.io.File file = new java.io.File(filePath);
        // A missing file ends the call without sending any intent.
        if (!file.exists()) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
        // getUriForFile resolves the file through the FileProvider registered under this
        // authority, so the installer receives a content URI rather than a file path.
        android.net.Uri uri = android.support.v4.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
