package com.adcolony.sdk;

/** Stand-in for AdColony's ad listener. */
public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) { }

    public void onOpened(AdColonyInterstitial ad) { }

    public void onClosed(AdColonyInterstitial ad) { }
}
