package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's interstitial. The app only declares one and never
 * creates or loads it, so it is never loaded and shows nothing.
 */
public class InterstitialAd {

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
