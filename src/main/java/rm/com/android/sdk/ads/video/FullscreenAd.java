/*
 * Drives a fullscreen interstitial. createView takes the interstitial model for the ad id through
 * getModel. It then either hands the web content to a FullscreenView or decodes the portrait,
 * landscape and close images and passes them to it, and it reports any failure to an optional
 * RmListener.Show. The view calls back into onImpression, onDisplayed, onClick, onReloadClick,
 * onDismiss and onWebViewError, which record tracking events, notify the listener and open click
 * URLs. createView must run first, because the click and impression callbacks read the model it
 * stores.
 */
package rm.com.android.sdk.ads.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.RelativeLayout;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmInterstitial;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.ads.base.BaseAd;
import rm.com.android.sdk.core.helpers.click.ClickHandler;
import rm.com.android.sdk.core.helpers.tracking.EventTracker;
import rm.com.android.sdk.core.model.FullscreenModel;
import rm.com.android.sdk.utils.DisplayUtils;
import rm.com.android.sdk.utils.EventType;
import rm.com.android.sdk.utils.Tracker;
import rm.com.android.sdk.utils.TrackingEvent;

public class FullscreenAd extends BaseAd {


    /**
     * Set by createView and read by the click and impression callbacks; it stays null until
     * createView has run.
     */
    private FullscreenModel model;

    private Activity activity;
    private String adId;
    private RmListener.Show listener;
    private FullscreenView view;

    private final String
            errorNoModel = "Couldn't retrieve Fullscreen Model",
            errorNoCreative = "No Fullscreen creative found",
            errorNoImage = "Couldn't find Fullscreen image",
            errorWebView = "Error while opening Fullscreen Ad on Webview",
            errorReload = "Failed to reload Fullscreen after click";

    public FullscreenAd(Activity activity, String adId, RmListener.Show listener) {
        this.activity = activity;
        this.adId = adId;
        this.listener = listener;
    }

    private void notifyFailed(String error) {
        if (listener != null) listener.onRmAdFailed(error);
    }

    /**
     * Returns true after notifying the listener when the model is missing or has none of the three
     * creatives, and false when the ad can go on, so callers stop on true.
     */
    private boolean validateModel() {
        String error;
        if (model == null) error = errorNoModel;
        else if (hasNoCreative()) error = errorNoCreative;
        else return false;
        notifyFailed(error);
        return true;
    }

    private boolean hasNoCreative() {
        return model.getPortraitImage() == null && model.getLandscapeImage() == null && model.getWebContent() == null;
    }


    /**
     * Returns null on every failure path, after notifying the listener.
     */
    public RelativeLayout createView(FullscreenView view) {
        this.view = view;

        model = (FullscreenModel) getModel(Rm.AdUnit.INTERSTITIAL, adId);
        if (model == null) {
            notifyFailed(errorNoModel);
            return null;
        }

        // Web content takes precedence: when it is present the images are never checked, and only
        // a close bitmap is needed.
        if (model.getWebContent() != null) {

            String closeImage = model.getCloseImage();
            Bitmap closeBitmap = loadBitmap(activity, closeImage);
            // A close image that is absent or fails to load falls back to the built-in default
            // bitmap from DisplayUtils.
            if (closeBitmap == null) {
                byte[] imageBytes = Base64.decode(DisplayUtils.DEFAULT_CLOSE_IMAGE, Base64.DEFAULT);
                closeBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            }

            return view.loadWebAd(model.getWebContent(), adId, closeBitmap, false);
        }

        String portraitImage = model.getPortraitImage(),
                landscapeImage = model.getLandscapeImage(),
                closeImage = model.getCloseImage();

        // The model is non-null here, so this fails only when neither image is set; the check
        // below also rejects a model that has just one of the two.
        if (validateModel()) return null;

        if (portraitImage == null || landscapeImage == null) {
            notifyFailed(errorNoImage);
            return null;
        }

        Bitmap
                portraitBitmap = loadBitmap(activity, portraitImage),
                landscapeBitmap = loadBitmap(activity, landscapeImage),
                closeBitmap = loadBitmap(activity, closeImage);

        // Both orientations must decode; only the close image has a fallback.
        if (portraitBitmap == null || landscapeBitmap == null) {
            notifyFailed(errorNoImage);
            return null;
        }

        if (closeBitmap == null) {
            byte[] imageBytes = Base64.decode(DisplayUtils.DEFAULT_CLOSE_IMAGE, Base64.DEFAULT);
            closeBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        }

        return view.setImages(portraitBitmap, landscapeBitmap, closeBitmap);
    }


    /**
     * Notifies the listener before finishing, and finishes only when the hosting activity is an
     * RmInterstitial.
     */
    public void onDismiss() {
        if (listener != null) listener.onRmAdDismissed();

        if (activity instanceof RmInterstitial) activity.finish();
    }

    public void onWebViewError(int code, String description, String failingUrl) {
        notifyFailed(errorWebView);
    }

    /**
     * Records the click, then notifies the listener, then opens the given url through ClickHandler
     * with the model's click URL; with a null model this throws.
     */
    public void onClick(String url) {
        // For the tracking
        new EventTracker().track(activity, Rm.AdUnit.INTERSTITIAL, adId, model.getCampaignId(), EventType.CLICK);

        if (listener != null) listener.onRmAdClicked();
        new ClickHandler(activity, model.getClickUrl()).openUrl(activity, url, adId, new UrlClickCallback(this), Rm.AdUnit.INTERSTITIAL, model.getCampaignId());
    }

    public void onImpression() {
        // Each tracking event takes its own System.currentTimeMillis() reading, so the two
        // timestamps can differ.
        Tracker.track(Rm.AdUnit.INTERSTITIAL, adId, TrackingEvent.T5, System.currentTimeMillis());
        Tracker.track(Rm.AdUnit.INTERSTITIAL, adId, TrackingEvent.T6, System.currentTimeMillis());
        new EventTracker().track(activity, Rm.AdUnit.INTERSTITIAL, adId, model.getCampaignId(), EventType.IMPRESSION);
    }

    public void onDisplayed() {
        if (listener != null) listener.onRmAdDisplayed();
    }

    /**
     * Unlike onClick, this passes no url, records no EventTracker click itself, and notifies the
     * listener only after click handling has started.
     */
    public void onReloadClick() {
        new ClickHandler(activity, model.getClickUrl()).handleClick(Rm.AdUnit.INTERSTITIAL, adId, model.getCampaignId(), new ImageClickCallback(this));
        if (listener != null) listener.onRmAdClicked();
    }
}
