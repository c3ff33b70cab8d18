package com.adcolony.sdk;

import stubs.ads.AdScreen;

/** Stand-in for a filled AdColony ad: it plays once (stubs.ads.AdScreen), then it is expired. */
public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private final boolean rewarded;
    private boolean expired;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener, boolean rewarded) {
        this.zoneId = zoneId;
        this.listener = listener;
        this.rewarded = rewarded;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean show() {
        if (expired) return false;
        expired = true;
        AdScreen.show("AdColony", new AdScreen.Listener() {
            public void onShown() { listener.onOpened(AdColonyInterstitial.this); }
            public void onClicked() { }
            public void onEnded() {
                // The reward amount is fixed at 10 in this stub; the real SDK takes it from the
                // zone's settings.
                if (rewarded && AdColony.rewardListener != null) AdColony.rewardListener.onReward(new AdColonyReward(10));
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }
}
