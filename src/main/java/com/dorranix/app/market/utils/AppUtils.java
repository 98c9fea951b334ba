package com.dorranix.app.market.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dorranix.app.market.LOG;

/**
 * The app's name and version, as the PackageManager knows them from the manifest.
 */
public class AppUtils {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG.TAG, "package info", e);
            return null;
        }
    }

    public static String getAppName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : context.getPackageManager().getApplicationLabel(info.applicationInfo).toString();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }
}
