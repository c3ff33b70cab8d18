package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

import stubs.ads.AdScreen;

/**
 * Stand-in for the Chartboost SDK: caches by location fill on the main looper, a show plays the
 * cached ad (stubs.ads.AdScreen) and reports display, click, close and the rewarded video's
 * completion (reward 10) through the delegate.
 */
public class Chartboost {
    private static ChartboostDelegate delegate = new ChartboostDelegate();
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static boolean dataCollectionRestricted;

    public static void restrictDataCollection(Context context, boolean restrict) {
        dataCollectionRestricted = restrict;
    }

    /** What the last restrictDataCollection set (the host reads it). */
    public static boolean isDataCollectionRestricted() {
        return dataCollectionRestricted;
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        AdScreen.watch(activity);
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) { }

    public static void onStart(Activity activity) { }

    public static void onResume(Activity activity) { }

    public static void onPause(Activity activity) { }

    public static void onStop(Activity activity) { }

    public static void onDestroy(Activity activity) { }

    /**
     * The real SDK returns true when the back press closed a showing ad; this stub always returns
     * false.
     */
    public static boolean onBackPressed() {
        return false;
    }

    public static void cacheInterstitial(String location) {
        AdScreen.MAIN.post(() -> {
            interstitials.add(location);
            delegate.didCacheInterstitial(location);
        });
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static void showInterstitial(String location) {
        if (!interstitials.remove(location)) {
            delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
            return;
        }
        // Unlike the real SDK, this stub never asks the delegate's shouldDisplayInterstitial
        // before it shows the ad.
        AdScreen.show("Chartboost", new AdScreen.Listener() {
            public void onShown() { delegate.didDisplayInterstitial(location); }
            public void onClicked() { delegate.didClickInterstitial(location); }
            public void onEnded() { delegate.didCloseInterstitial(location); }
        });
    }

    public static void cacheRewardedVideo(String location) {
        AdScreen.MAIN.post(() -> {
            rewardedVideos.add(location);
            delegate.didCacheRewardedVideo(location);
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void showRewardedVideo(String location) {
        if (!rewardedVideos.remove(location)) {
            delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
            return;
        }
        AdScreen.show("Chartboost", new AdScreen.Listener() {
            public void onShown() { delegate.didDisplayRewardedVideo(location); }
            public void onClicked() { delegate.didClickRewardedVideo(location); }
            // The real SDK also calls didDismissRewardedVideo when the video closes; this stub
            // does not.
            public void onEnded() {
                delegate.didCompleteRewardedVideo(location, 10);
                delegate.didCloseRewardedVideo(location);
            }
        });
    }
}
