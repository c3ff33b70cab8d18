package rm.com.android.sdk.ads.banner;

import android.webkit.WebView;

/** After the banner's views are detached: a release also ends its web view and drops the ad. */
class ResetViewsRunnable implements Runnable {
    final RMBannerView bannerView;
    final boolean stopWebView;

    ResetViewsRunnable(RMBannerView bannerView, boolean stopWebView) {
        this.bannerView = bannerView;
        this.stopWebView = stopWebView;
    }

    @Override
    public void run() {
        // A plain reset keeps the ad view; only a release ends it.
        if (!stopWebView) return;
        // A destroyed WebView must not be used again, hence adView is cleared below.
        if (bannerView.adView instanceof WebView) {
            ((WebView) bannerView.adView).stopLoading();
            ((WebView) bannerView.adView).destroy();
        }
        bannerView.adView = null;
    }
}
