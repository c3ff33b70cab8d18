package com.seldara.android.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.TimeZone;

/**
 * The app package and the device the wall is shown on.
 */
public final class DeviceInfo {
    public final String packageName;
    public final String packageRevision;
    public final String appVersion;
    public final int displayWidth;
    public final int displayHeight;
    public final float displayDensity;
    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context;
        packageName = context.getPackageName();
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = new PackageInfo();
        }
        packageRevision = Integer.toString(info.versionCode);
        appVersion = info.versionName;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        displayDensity = metrics.density;
    }

    public static DeviceInfo get(Context context) {
        return new DeviceInfo(context);
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public String getCarrierName() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony == null ? "" : telephony.getNetworkOperatorName();
    }
}
