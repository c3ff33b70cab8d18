package rm.com.android.sdk.ads.video;

import rm.com.android.sdk.core.helpers.click.callbacks.VideoAdCallback;

/** After a link of the interstitial opened: the interstitial closes. */
class UrlClickCallback implements VideoAdCallback {
    final FullscreenAd fullscreenAd;

    UrlClickCallback(FullscreenAd fullscreenAd) {
        this.fullscreenAd = fullscreenAd;
    }

    @Override
    public void onAdDismiss() {
        // Runs even if no browser opened, since ClickHandler always calls back.
        fullscreenAd.onDismiss();
    }
}
