/*
 * Static helpers for app-level facts: screen width, version name, package name, manifest meta-data
 * and opening the store page. Most of them read from BaseApplication.getInstance(), so that
 * instance must already exist. The two package-manager lookups catch NameNotFoundException, print
 * it and return null, and getMetaBoolean turns that null into false.
 */
package com.weldevia.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;

import com.weldevia.android.activity.commons.BaseApplication;

public abstract class AppUtils {

    /**
     * Returns the default display's width in pixels, read through the window service of the
     * context passed in.
     */
    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display mainDisplay = manager.getDefaultDisplay();
        return mainDisplay.getWidth();
    }

    /**
     * Returns null when the package manager cannot find this app's own package.
     */
    public static String getVersionName() {
        String version = null;
        try {
            Context context = BaseApplication.getInstance();
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static boolean openMarket(final Activity activity) {
        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, buildMarketUri(getPackageName()));
            activity.startActivity(intent);
            result = true;
        } catch (ActivityNotFoundException ignored) {
        }
        return result;
    }

    public static boolean getMetaBoolean(final String metaKey) {
        final ApplicationInfo ai = getApplicationInfo();
        // A key missing from the bundle reads as false, the same result as a failed lookup.
        return ai != null ? ai.metaData.getBoolean(metaKey) : false;
    }

    private static Uri buildMarketUri(final String packageName) {
        return Uri.parse("market://details?id=" + packageName);
    }

    public static String getPackageName() {
        return BaseApplication.getInstance().getPackageName();
    }

    /**
     * GET_META_DATA is requested so that metaData is filled in for getMetaBoolean.
     */
    public static ApplicationInfo getApplicationInfo() {
        ApplicationInfo ai = null;
        try {
            Context context = BaseApplication.getInstance();
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ai;
    }

}
