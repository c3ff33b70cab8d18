package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

/** Stand-in for AppLovin's interstitial factory. */
public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Activity activity) {
        // Both arguments are ignored here.
        return new AppLovinInterstitialAdDialog();
    }
}
