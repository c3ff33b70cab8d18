package rm.com.android.sdk.ads.banner;

import android.view.ViewTreeObserver;

import rm.com.android.sdk.ads.mraid.MraidView;

/**
 * On the banner's first layout: loads a web ad's HTML (kept in webContent) into its MraidView, then
 * tracks the impression and tells the listener the banner is displayed.
 */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RMBannerView bannerView;
    final boolean isMraid;

    LayoutListener(RMBannerView bannerView, boolean isMraid) {
        this.bannerView = bannerView;
        this.isMraid = isMraid;
    }

    @Override
    public void onGlobalLayout() {
        // Global layout fires many times; the flag makes loading and tracking happen once, and
        // only once an ad view exists.
        if (bannerView.shown || bannerView.adView == null) return;
        bannerView.shown = true;
        // isMraid means adView is a MraidView; the cast fails otherwise.
        if (isMraid) ((MraidView) bannerView.adView).loadAd(bannerView.webContent);
        bannerView.adController.trackImpression();
        bannerView.adController.onAdDisplayed();
    }
}
