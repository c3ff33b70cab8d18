package com.applovin.sdk;

import stubs.ads.AdScreen;

/** Stand-in for AppLovin's ad service: every load is filled on the main looper. */
public class AppLovinAdService {
    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        AdScreen.MAIN.post(() -> listener.adReceived(new AppLovinAd()));
    }
}
