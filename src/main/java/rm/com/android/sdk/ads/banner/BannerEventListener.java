/*
 * Relays MRAID view events for one banner back to its RMBannerView and that view's BannerAd: a
 * close releases the view, an error is reported both to the ad and as an error report, and an
 * opened URL is turned into a click.
 */
package rm.com.android.sdk.ads.banner;

import android.view.View;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.ads.mraid.MraidView;
import rm.com.android.sdk.utils.Tracker;
import rm.com.android.sdk.utils.TrackingEvent;
import rm.com.android.sdk.utils.report.ErrorReport;

class BannerEventListener implements MraidView.ViewListener {
    final RMBannerView bannerView;
    final String placement;

    BannerEventListener(RMBannerView bannerView, String placement) {
        this.bannerView = bannerView;
        this.placement = placement;
    }


    @Override
    public void onAdClosed() {
        bannerView.release();
    }

    @Override
    public void onError(Integer code, String message, String url) {
        bannerView.adController.onWebViewError(code, message, url);

        // A fresh Exception supplies the stack trace for the report, and the error code goes into
        // the message.
        ErrorReport errorReport = new ErrorReport(new Exception());
        errorReport.setMessage("onrmWebViewFailed : " + code).setAdUnit(Rm.AdUnit.BANNER).setUrl(url).build().send();
    }

    @Override
    public void onUrlOpened(String url, boolean clickThrough, boolean userGesture) {


        Tracker.track(Rm.AdUnit.BANNER, placement, TrackingEvent.T7, System.currentTimeMillis());
        View.OnClickListener clickListener;
        if (clickThrough) {
            clickListener = bannerView.createAdClickListener(userGesture);
        } else {
            clickListener = bannerView.createUrlClickListener(url);
        }
        // The chosen listener is invoked directly with a null view, so both listener types must
        // work without one.
        clickListener.onClick(null);

    }
}
