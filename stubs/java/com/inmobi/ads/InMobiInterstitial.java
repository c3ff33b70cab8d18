/*
 * Fills every load of a nonzero placement and plays a local screen, while InMobi fetches from its
 * network and can return no fill.
 */
package com.inmobi.ads;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

import stubs.ads.AdScreen;

/**
 * Stand-in for InMobi's full-screen ad of one placement: a load fills on the main looper (a
 * placement id of 0 is refused), a show plays it (stubs.ads.AdScreen) and reports display, a
 * click as leaving the app, the completed reward action and the dismissal.
 */
public class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdListener2 listener;
    private boolean ready;

    public interface InterstitialAdListener2 {
        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdReceived(InMobiInterstitial ad);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdDismissed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onUserLeftApplication(InMobiInterstitial ad);
    }

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        AdScreen.MAIN.post(() -> {
            if (placementId == 0) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus("Invalid placement id 0"));
                return;
            }
            listener.onAdReceived(this);
            ready = true;
            listener.onAdLoadSucceeded(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            listener.onAdDisplayFailed(this);
            return;
        }
        ready = false;
        listener.onAdWillDisplay(this);
        AdScreen.show("InMobi", new AdScreen.Listener() {
            public void onShown() { listener.onAdDisplayed(InMobiInterstitial.this); }
            public void onClicked() { listener.onUserLeftApplication(InMobiInterstitial.this); }
            public void onEnded() {
                // The reward is always coins = 10 here, while InMobi passes the reward set up for
                // the placement.
                listener.onAdRewardActionCompleted(InMobiInterstitial.this, Collections.singletonMap("coins", 10));
                listener.onAdDismissed(InMobiInterstitial.this);
            }
        });
    }
}
