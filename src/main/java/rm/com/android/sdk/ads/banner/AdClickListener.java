package rm.com.android.sdk.ads.banner;

import android.view.View;

/** A tap on the banner (or a "#click" link of its web ad): opens the banner's click URL. */
class AdClickListener implements View.OnClickListener {
    final RMBannerView bannerView;
    final boolean clickThrough;

    AdClickListener(RMBannerView bannerView, boolean clickThrough) {
        this.bannerView = bannerView;
        this.clickThrough = clickThrough;
    }

    @Override
    public void onClick(View v) {
        // The URL opened is the controller's click URL, whichever view was tapped.
        bannerView.adController.onClickThrough();
    }
}
