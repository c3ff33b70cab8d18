package com.applovin.sdk;

import android.content.Context;

import stubs.ads.AdScreen;

/** Stand-in for the AppLovin SDK: one instance per SDK key, whose ad service fills every load. */
public class AppLovinSdk {
    private static final java.util.Map<String, AppLovinSdk> instances = new java.util.HashMap<>();

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AdScreen.watch(context);
        return instances.computeIfAbsent(sdkKey, key -> new AppLovinSdk());
    }

    public void initializeSdk() {
    }

    public AppLovinAdService getAdService() {
        return new AppLovinAdService();
    }
}
