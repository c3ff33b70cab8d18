package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

import stubs.ads.AdScreen;

/**
 * Stand-in for Google Mobile Ads' rewarded video (the old API): a load with an ad unit id fills on
 * the main looper, a show plays it once (stubs.ads.AdScreen) and reports open, start, leaving the
 * app on a click, completion, a reward of 10 and close.
 */
public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener rewardedVideoAdListener) {
        listener = rewardedVideoAdListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        AdScreen.MAIN.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            loaded = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        AdScreen.show("AdMob", new AdScreen.Listener() {
            public void onShown() {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
            }

            public void onClicked() { listener.onRewardedVideoAdLeftApplication(); }

            public void onEnded() {
                listener.onRewardedVideoCompleted();
                listener.onRewarded(() -> 10);
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
