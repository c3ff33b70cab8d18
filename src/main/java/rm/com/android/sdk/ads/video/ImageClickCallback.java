package rm.com.android.sdk.ads.video;

import rm.com.android.sdk.core.helpers.click.callbacks.VideoAdCallback;

/** After the interstitial's click URL opened: the interstitial closes. */
class ImageClickCallback implements VideoAdCallback {
    final FullscreenAd fullscreenAd;

    ImageClickCallback(FullscreenAd fullscreenAd) {
        this.fullscreenAd = fullscreenAd;
    }

    @Override
    public void onAdDismiss() {
        // Runs even if no browser opened, since ClickHandler always calls back.
        fullscreenAd.onDismiss();
    }
}
