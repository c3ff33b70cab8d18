/*
 * Passes MraidView events for the web variant of a fullscreen ad back to its FullscreenView and
 * that view's presenter, adding tracking and error reporting.
 */
package rm.com.android.sdk.ads.video;

import android.view.View;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmInterstitial;
import rm.com.android.sdk.ads.mraid.MraidView;
import rm.com.android.sdk.utils.report.ErrorReport;
import rm.com.android.sdk.utils.Tracker;
import rm.com.android.sdk.utils.TrackingEvent;

class FullscreenWebListener implements MraidView.ViewListener {
    final FullscreenView view;
    final String adId;

    FullscreenWebListener(FullscreenView fullscreenView, String adId) {
        view = fullscreenView;
        this.adId = adId;
    }

    @Override
    public void onAdClosed() {
        // presenter.onDismiss also finishes an RmInterstitial activity, so on that path finish is
        // called from both places.
        if (view.presenter != null) view.presenter.onDismiss();

        if (view.activity instanceof RmInterstitial) view.activity.finish();
    }

    @Override
    public void onError(Integer code, String description, String failingUrl) {
        // The presenter is told first, which turns the error into the listener's failure callback;
        // then an ErrorReport carrying the code and the failing URL is sent.
        view.presenter.onWebViewError(code, description, failingUrl);
        new ErrorReport(new Exception()).setMessage("onrmWebViewFailed " + code).setAdUnit(Rm.AdUnit.INTERSTITIAL).setUrl(failingUrl).build().send();
    }

    @Override
    public void onUrlOpened(String url, boolean clickThrough, boolean userGesture) {
        // Recorded before either path, so it is logged even when the presenter is null and the
        // click does nothing.
        Tracker.track(Rm.AdUnit.INTERSTITIAL, adId, TrackingEvent.T7, System.currentTimeMillis());
        // Click-through URLs go through the reload path using the model's click URL. Others open the
        // given URL. Both listeners ignore the View, so null is passed.
        View.OnClickListener listener = clickThrough ? view.createDefaultClickListener() : view.createClickListener(url);

        listener.onClick(null);
    }
}
