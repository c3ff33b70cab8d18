package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

import stubs.ads.AdScreen;

/** Stand-in for AppLovin's interstitial: it plays a loaded ad (stubs.ads.AdScreen) and reports display, click and hide. */
public class AppLovinInterstitialAdDialog {
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;
    private boolean showing;

    public boolean isShowing() {
        return showing;
    }

    /**
     * Only the flag is cleared here; unlike the real dialog, this does not close an ad that is
     * showing.
     */
    public void dismiss() {
        showing = false;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /**
     * This stub ignores the load listener.
     */
    public void setAdLoadListener(AppLovinAdLoadListener listener) {
    }

    public void showAndRender(AppLovinAd ad) {
        if (ad == null) return;
        showing = true;
        AdScreen.show("AppLovin", new AdScreen.Listener() {
            public void onShown() { displayListener.adDisplayed(ad); }
            public void onClicked() { clickListener.adClicked(ad); }
            public void onEnded() {
                showing = false;
                displayListener.adHidden(ad);
            }
        });
    }
}
