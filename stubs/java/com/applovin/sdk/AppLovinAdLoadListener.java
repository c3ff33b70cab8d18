package com.applovin.sdk;

/** Stand-in for AppLovin's AdLoadListener. */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);
    void failedToReceiveAd(int errorCode);
}
