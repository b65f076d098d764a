/*
 * Static helpers that read the display metrics, the Android ID, the version name and the package
 * name from a Context, plus one that hands an APK file to the system installer.
 */
package com.renrivik.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;

/**
 * 类名以及功能描述：设备信息（屏幕、设备唯一码、版本）与安装APK
 */
public class DeviceUtil {

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeigh(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getWindowDensity(Context context) {
        // Density is the scale from dp to pixels; for example, 2.0 means 100 dp is 200 px, while
        // the two methods above return sizes in pixels.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 设备唯一码（ANDROID_ID）
     */
    public static String getUniqueCode(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The versionName; the update check compares the versionCode (AppUpdateUtil).
     */
    public static String getVersionName(Context context) {
        return AppUpdateUtil.getAppVersionName(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 打开系统安装界面安装APK
     */
    public static void installAPK(File apk, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK MIME type is what routes this view intent to the system's package installer.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // The flag lets a non-activity Context, such as a service or the application, start the
        // installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
