package com.applovin.sdk;

/** Stand-in for AppLovin's ad sizes: the interstitial one. */
public class AppLovinAdSize {
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();
}
