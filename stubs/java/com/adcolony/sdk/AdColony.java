package com.adcolony.sdk;

import android.app.Activity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stubs.ads.AdScreen;

/**
 * Stand-in for the AdColony SDK: configure names the zones; a request for a configured zone is
 * filled on the main looper (any other is not filled). An ad requested with options (the reward
 * dialogs) is a rewarded one: at its close the reward listener gets a reward of 10.
 */
public class AdColony {
    private static final Set<String> zones = new HashSet<>();
    static AdColonyRewardListener rewardListener;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        AdScreen.watch(activity);
        zones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        return request(zoneId, listener, false);
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        return request(zoneId, listener, true);
    }

    private static boolean request(String zoneId, AdColonyInterstitialListener listener, boolean rewarded) {
        AdScreen.MAIN.post(() -> {
            if (zones.contains(zoneId)) listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener, rewarded));
            else listener.onRequestNotFilled(new AdColonyZone(zoneId));
        });
        return true;
    }
}
