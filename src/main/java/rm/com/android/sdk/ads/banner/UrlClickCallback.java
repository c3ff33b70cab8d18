package rm.com.android.sdk.ads.banner;

import rm.com.android.sdk.core.helpers.click.callbacks.VideoAdCallback;

/** After a link of the banner opened: a banner shown in an RmInterstitial closes it. */
class UrlClickCallback implements VideoAdCallback {
    final BannerAd bannerAd;

    UrlClickCallback(BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void onAdDismiss() {
        // Called even when no browser was found, as ClickHandler always calls back.
        bannerAd.closeIfInterstitial();
    }
}
