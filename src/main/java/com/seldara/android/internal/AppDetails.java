package com.seldara.android.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's Seldara details, from the manifest: meta-data "com.seldara.android.APP_ID".
 */
public final class AppDetails {
    public final int appId;

    private AppDetails(int appId) {
        this.appId = appId;
    }

    public static AppDetails get(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object appId = metaData == null ? null : metaData.get("com.seldara.android.APP_ID");
            return new AppDetails(appId == null ? 0 : Integer.parseInt(appId.toString()));
        } catch (PackageManager.NameNotFoundException e) {
            return new AppDetails(0);
        }
    }
}
