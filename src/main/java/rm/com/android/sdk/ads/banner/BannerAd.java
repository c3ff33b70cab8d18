/*
 * Drives one banner placement: it fetches the model through ModelLoader, then displayBanner reads
 * the cached BannerModel, checks it and hands either a decoded image or the web content to an
 * RMBannerView. The view then calls back into it for impressions, clicks, click-throughs, web view
 * errors and display, and these paths record tracking events and forward the outcome to the
 * optional RmListener.Get. The model field is filled only by displayBanner, so the tracking and
 * click methods depend on that call having run first.
 */
package rm.com.android.sdk.ads.banner;

import android.app.Activity;
import android.graphics.Bitmap;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmInterstitial;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.ads.base.BaseAd;
import rm.com.android.sdk.core.helpers.click.ClickHandler;
import rm.com.android.sdk.core.helpers.tracking.EventTracker;
import rm.com.android.sdk.core.model.BannerModel;
import rm.com.android.sdk.utils.EventType;
import rm.com.android.sdk.utils.ModelLoader;
import rm.com.android.sdk.utils.Tracker;
import rm.com.android.sdk.utils.TrackingEvent;

public class BannerAd extends BaseAd {

    /**
     * Fixed failure texts passed to onRmAdFailed; each one names the step of loading or showing
     * that failed.
     */
    private final String modelErrorMessage = "Couldn't retrieve Banner Model";
    private final String noCreativeMessage = "No Banner creative found";
    private final String imageErrorMessage = "Couldn't find Banner image";
    private final String webviewErrorMessage = "Error while opening Banner Ad on Webview";
    private final String reloadErrorMessage = "Failed to reload RMBanner after click";

    private RMBannerView bannerView;
    private BannerModel adModel;
    private Activity activity;
    private String placement;
    private RmListener.Get listener;

    public BannerAd(Activity activity, String placement, RmListener.Get listener) {
        this.activity = activity;
        this.placement = placement;
        this.listener = listener;
    }


    /**
     * All failure paths go through here; with no listener the failure is dropped.
     */
    final void notifyFailed(String errorMessage) {
        if (listener != null) {
            listener.onRmAdFailed(errorMessage);
        }
    }


    /**
     * Returns true after reporting the first problem found, checking for a null model before a
     * model with neither image nor web content, so hasNoCreative never sees a null model.
     */
    private boolean handleModelError() {
        if (adModel == null) {
            notifyFailed(modelErrorMessage);
            return true;
        } else if (hasNoCreative()) {
            notifyFailed(noCreativeMessage);
            return true;
        }

        return false;
    }

    private boolean hasNoCreative() {
        return adModel.getImage() == null && adModel.getWebContent() == null;
    }

    public void trackImpression() {
        Tracker.track(Rm.AdUnit.BANNER, placement, TrackingEvent.T5, System.currentTimeMillis());
        Tracker.track(Rm.AdUnit.BANNER, placement, TrackingEvent.T6, System.currentTimeMillis());
        EventTracker eventTracker = new EventTracker();
        eventTracker.track(activity, Rm.AdUnit.BANNER, placement, adModel.getTrackingInfo(), EventType.IMPRESSION);
    }

    public void onWebViewError(int errorCode, String description, String failingUrl) {
        notifyFailed(webviewErrorMessage);
    }

    public void handleClick(String url) {
        EventTracker eventTracker = new EventTracker();
        // The click is tracked and the listener told before the URL is opened, whatever opening
        // the URL then does.
        eventTracker.track(activity, Rm.AdUnit.BANNER, placement, adModel.getTrackingInfo(), EventType.CLICK);
        if (listener != null) {
            listener.onRmAdClicked();
        }
        ClickHandler clickHandler = new ClickHandler(activity, adModel.getClickInfo());
        clickHandler.openUrl(activity, url, placement, new UrlClickCallback(this), Rm.AdUnit.BANNER, adModel.getTrackingInfo());
    }

    public void loadModel(final RMBannerView bannerView) {
        // The view goes to the callback rather than to the bannerView field, which stays unset
        // until displayBanner runs.
        ModelLoader.getInstance().load(Rm.AdUnit.BANNER, placement, new ModelLoadCallback(this, bannerView));
    }

    public void displayBanner(RMBannerView view, boolean isLoadingAnotherAd) {
        this.bannerView = view;
        this.adModel = (BannerModel) getModel(Rm.AdUnit.BANNER, placement);
        if (handleModelError()) {
            return;
        }
        // An image wins when the model has both kinds of creative; web content is used only when
        // there is no image.
        if (this.adModel.getImage() != null) {
            //load image banner
            Bitmap bitmap = loadBitmap(activity, this.adModel.getImage());
            // An image reference that fails to decode is reported as its own failure, apart from a
            // missing creative.
            if (bitmap == null) {
                notifyFailed(imageErrorMessage);
                return;
            }
            bannerView.setImageAd(bitmap, isLoadingAnotherAd);
        } else if (this.adModel.getWebContent() != null) {
            bannerView.loadWebAd(this.adModel.getWebContent(), placement, isLoadingAnotherAd);
        }
    }

    public void onAdDisplayed() {
        if (listener != null) {
            listener.onRmAdDisplayed();
        }
    }

    public void closeIfInterstitial() {
        // A close ends the host activity only when it is the SDK's interstitial activity; in any
        // other host this does nothing.
        if (activity instanceof RmInterstitial) {
            activity.finish();
        }
    }

    public void onClickThrough() {
        ClickHandler clickHandler = new ClickHandler(activity, adModel.getClickInfo());
        // Unlike handleClick, the listener is notified after the click handler has been started.
        clickHandler.handleClick(Rm.AdUnit.BANNER, placement, adModel.getTrackingInfo(), new ClickThroughCallback(this));
        if (listener != null) {
            listener.onRmAdClicked();
        }
    }
}
