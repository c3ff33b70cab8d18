package com.applovin.sdk;

/** Stand-in for AppLovin's AdClickListener. */
public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
