package com.google.android.gms.ads;

import android.content.Context;

import stubs.ads.AdScreen;

/**
 * Stand-in for Google Mobile Ads' interstitial: a load with an ad unit id fills on the main looper
 * (none: an invalid request), a show plays it once (stubs.ads.AdScreen) and reports open, leaving
 * the app on a click, and close.
 */
public class InterstitialAd {
    private AdListener listener = new AdListener() { };
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        AdScreen.watch(context);
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void loadAd(AdRequest request) {
        AdScreen.MAIN.post(() -> {
            // Google Mobile Ads throws here; this stub reports an invalid request.
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        AdScreen.show("AdMob", new AdScreen.Listener() {
            public void onShown() { listener.onAdOpened(); }
            public void onClicked() { listener.onAdLeftApplication(); }
            public void onEnded() { listener.onAdClosed(); }
        });
    }
}
