package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/** Stand-in for Chartboost's delegate: every callback does nothing until overridden. */
public class ChartboostDelegate {
    public void didDisplayInterstitial(String location) { }

    public void didDisplayRewardedVideo(String location) { }

    public boolean shouldDisplayInterstitial(String location) {
        return true;
    }

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) { }

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) { }

    public void didCacheInterstitial(String location) { }

    public void didCacheRewardedVideo(String location) { }

    public void didClickInterstitial(String location) { }

    public void didClickRewardedVideo(String location) { }

    public void didCloseInterstitial(String location) { }

    public void didDismissRewardedVideo(String location) { }

    public void didCloseRewardedVideo(String location) { }

    public void didCompleteRewardedVideo(String location, int reward) { }
}
