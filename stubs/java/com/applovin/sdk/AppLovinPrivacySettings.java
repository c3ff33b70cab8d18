package com.applovin.sdk;

import android.content.Context;

/** Stand-in for AppLovin's privacy flags: the stand-in serves the same ads either way. */
public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean consent, Context context) {
    }

    public static void setIsAgeRestrictedUser(boolean restricted, Context context) {
    }
}
