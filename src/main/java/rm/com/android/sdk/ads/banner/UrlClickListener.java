/*
 * Hands a tap to the banner's ad controller together with the link it was built for, so each link
 * needs its own listener.
 */
package rm.com.android.sdk.ads.banner;

import android.view.View;

/** A link the banner's web ad opened. */
class UrlClickListener implements View.OnClickListener {
    final RMBannerView bannerView;
    final String url;

    UrlClickListener(RMBannerView bannerView, String url) {
        this.bannerView = bannerView;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        bannerView.adController.handleClick(url);
    }
}
