package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

import stubs.ads.AdScreen;

/**
 * Stand-in for AppLovin's rewarded ad: a preload fills on the main looper; a show plays it
 * (stubs.ads.AdScreen) and, at its end, verifies a reward of "10" before the ad hides.
 */
public class AppLovinIncentivizedInterstitial {
    private AppLovinAd preloaded;

    public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial();
    }

    /**
     * The user id is ignored in this stub; the real SDK passes it on to its server-side reward
     * callbacks.
     */
    public void setUserIdentifier(String userId) {
    }

    public boolean isAdReadyToDisplay() {
        return preloaded != null;
    }

    public void preload(AppLovinAdLoadListener listener) {
        AdScreen.MAIN.post(() -> {
            preloaded = new AppLovinAd();
            listener.adReceived(preloaded);
        });
    }

    public void show(Activity activity, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        AppLovinAd ad = preloaded;
        if (ad == null) return;
        preloaded = null;
        AdScreen.show("AppLovin", new AdScreen.Listener() {
            public void onShown() {
                displayListener.adDisplayed(ad);
                playbackListener.videoPlaybackBegan(ad);
            }

            public void onClicked() {
                clickListener.adClicked(ad);
            }

            public void onEnded() {
                playbackListener.videoPlaybackEnded(ad, 100, true);
                // This stub always sends this fixed response; the real SDK passes on what its
                // server validation returns, or calls one of the other reward callbacks.
                rewardListener.userRewardVerified(ad, Collections.singletonMap("amount", "10"));
                displayListener.adHidden(ad);
            }
        });
    }
}
