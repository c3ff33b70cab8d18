package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import stubs.ads.AdScreen;

/**
 * Stand-in for Google Mobile Ads' set-up: it reports completion on the main looper; the app's one
 * rewarded video ad.
 */
public class MobileAds {
    private static RewardedVideoAd rewardedVideoAd;

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        AdScreen.watch(context);
        if (rewardedVideoAd == null) rewardedVideoAd = new RewardedVideoAd();
        return rewardedVideoAd;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }
}
