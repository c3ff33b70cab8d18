package rm.com.android.sdk.ads.banner;

import rm.com.android.sdk.core.helpers.click.callbacks.VideoAdCallback;

/** After the banner's click URL opened: a banner shown in an RmInterstitial closes it. */
class ClickThroughCallback implements VideoAdCallback {
    final BannerAd bannerAd;

    ClickThroughCallback(BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void onAdDismiss() {
        // Runs even when no browser opened, since ClickHandler calls back either way.
        bannerAd.closeIfInterstitial();
    }
}
