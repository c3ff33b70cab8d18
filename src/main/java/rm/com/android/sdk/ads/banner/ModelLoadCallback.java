package rm.com.android.sdk.ads.banner;

import rm.com.android.sdk.utils.ModelLoader;

/** Shows the banner once its model is cached, or reports why it is not. */
class ModelLoadCallback implements ModelLoader.Callback {
    final BannerAd bannerAd;
    final RMBannerView bannerView;

    ModelLoadCallback(BannerAd bannerAd, RMBannerView bannerView) {
        this.bannerAd = bannerAd;
        this.bannerView = bannerView;
    }

    @Override
    public void onModelLoaded() {
        // The banner's views are built only now, once the model is cached.
        bannerView.initialize(false);
    }

    @Override
    public void onModelFailed(String message) {
        // The message is passed on as ModelLoader gave it.
        bannerAd.notifyFailed(message);
    }
}
