/*
 * Lays out a single banner creative, either an ImageView or an MraidView, centered inside this
 * RelativeLayout at a size that keeps the banner's aspect ratio. initialize resets the state
 * flags, computes the pixel size, then asks the BannerAd controller to display, which calls back
 * into setImageAd or loadWebAd; both apply the size computed just before, so computeSize must run
 * first. hide and release detach the ad view at once and finish the reset on the main thread, and
 * show reattaches the same view.
 */
package rm.com.android.sdk.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.ads.mraid.MraidView;

/**
 * RMBanner View that gets displayed to the user
 */
public class RMBannerView extends RelativeLayout {


    /**
     * Reference banner size, 320x50 on phones and 728x90 on tablets; these are static, so
     * updateBannerSize in one instance changes them for every instance.
     */
    private static float bannerWidth = 320;
    private static float bannerHeight = 50;
    private Activity activity;
    BannerAd adController;
    String webContent;
    boolean shown;
    // Image or web view holding the current ad
    View adView;
    /**
     * Display size in pixels, refreshed only through isTablet; the fallbacks in computeSize read
     * it after updateBannerSize has refreshed it.
     */
    private float screenWidth;
    private float screenHeight;
    private boolean loaded;
    /**
     * Pixel size of the ad view from computeSize, truncated from float; both stay 0 until
     * computeSize runs.
     */
    private int adWidth;
    private int adHeight;
    private int orientation;

    public RMBannerView(Activity activity, BannerAd adController) {
        super(activity);
        this.activity = activity;
        this.adController = adController;
    }

    private float getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform defines no such dimension, which leaves the
        // height at 0 pixels.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        float height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }


    /**
     * Ad event click listener
     */
    final View.OnClickListener createAdClickListener(final boolean clickThrough) {

        return new AdClickListener(this, clickThrough);
    }

    /**
     * Url click listener
     */
    View.OnClickListener createUrlClickListener(final String url) {
        return new UrlClickListener(this, url);
    }


    /**
     * Update banner size basing on current environment
     */
    private void updateBannerSize() {
        if (isTablet()) {
            bannerWidth = 728;
            bannerHeight = 90;
        } else {
            bannerWidth = 320;
            bannerHeight = 50;
        }
    }

    private void resetViews(boolean stopWebView) {
        //detach the ad view from this banner
        this.removeAllViews();
        if (this.adView != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());

            mainHandler.post(new ResetViewsRunnable(this, stopWebView));
        }
    }

    /**
     * Check if the device is a tablet
     */
    private boolean isTablet() {
        updateScreenSize();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        float widthDp = this.screenWidth / density;
        float heightDp = this.screenHeight / density;
        // The smaller screen side in dp plus the navigation bar in dp must reach 600. Example:
        // 1080x1920 px at density 3 is 360x640 dp; with a 144 px bar that gives 360 + 48 = 408, so
        // a phone.
        return Math.min(widthDp, heightDp) + getNavigationBarHeight(activity) / density >= 600.0f;
    }

    /**
     * update internal screen size
     */
    private void updateScreenSize() {
        this.screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        this.screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Adds a native image Ad.
     */
    public void setImageAd(Bitmap image, boolean clickThrough) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(image);
        this.adView = imageView;
        updateLayoutParams();

        View.OnClickListener clickListener = createAdClickListener(clickThrough);
        this.adView.setOnClickListener(clickListener);

        this.addView(this.adView);
        // false marks an image ad, while loadWebAd passes true for the MRAID view.
        addLayoutListener(false);
    }

    /**
     * Add a WebView type Ad
     */
    public void loadWebAd(String content, String placement, boolean clickThrough) {
        this.webContent = content;
        // The event listener routes MRAID closes, errors and URL openings back to this view and
        // its controller.
        this.adView = new MraidView(activity, this, Rm.AdUnit.BANNER, placement, clickThrough, new BannerEventListener(this, placement));
        updateLayoutParams();
        this.setGravity(13);
        this.setPadding(0, 0, 0, 0);

        this.addView(this.adView);
        addLayoutListener(true);
    }


    private void updateLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth, adHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(0, 0, 0, 0);
        adView.setLayoutParams(params);
    }

    /**
     * Compute our final ad size
     */
    private void computeSize() {

        // This also refreshes the screen size, which the last fallbacks below depend on.
        updateBannerSize();
        //update size from LayoutParams
        if (getLayoutParams() != null && getLayoutParams().width > 0 && getLayoutParams().height > 0) {
            float adWidth = getLayoutParams().width;
            float adHeight = adWidth * bannerHeight / bannerWidth;
            if (adHeight > getLayoutParams().height) {
                adHeight = getLayoutParams().height;
                adWidth = adHeight * bannerWidth / bannerHeight;
            }
            this.adWidth = (int) adWidth;
            this.adHeight = (int) adHeight;
            return;
        }
        //update size basing on parent size
        if (getParent() != null) {
            View parentView = (View) getParent();
            if (parentView.getHeight() > 0 && parentView.getWidth() > 0) {
                float adWidth = parentView.getWidth();
                float adHeight = adWidth * bannerHeight / bannerWidth;
                if (adHeight > parentView.getHeight()) {
                    adHeight = parentView.getHeight();
                    adWidth = adHeight * bannerWidth / bannerHeight;
                }
                this.adWidth = (int) adWidth;
                this.adHeight = (int) adHeight;
            } else if (parentView.getWidth() > 0) {
                float adWidth = parentView.getWidth();
                float adHeight = adWidth * bannerHeight / bannerWidth;
                this.adWidth = (int) adWidth;
                this.adHeight = (int) adHeight;
                return;
            } else if (parentView.getHeight() > 0) {
                float adHeight = parentView.getHeight();
                float adWidth = adHeight * bannerWidth / bannerHeight;
                this.adWidth = (int) adWidth;
                this.adHeight = (int) adHeight;
                return;
            } else {
                float adWidth = Math.min(screenHeight, screenWidth);
                float adHeight = bannerHeight * adWidth / bannerWidth;
                this.adWidth = (int) adWidth;
                this.adHeight = (int) adHeight;
            }
        } else {
            float adWidth = Math.min(screenHeight, screenWidth);
            float adHeight = bannerHeight * adWidth / bannerWidth;
            this.adWidth = (int) adWidth;
            this.adHeight = (int) adHeight;
        }

    }


    /**
     * Listen for layout changes
     */
    private void addLayoutListener(final boolean isMraid) {

        // This needs an ad view, and a null tree observer skips the listener without error.
        if (this.adView != null) {
            ViewTreeObserver observer = this.adView.getViewTreeObserver();
            if (observer != null) {
                observer.addOnGlobalLayoutListener(new LayoutListener(this, isMraid));
            }
        }
    }

    /**
     * Computes the ad size and asks the controller to display the banner
     */
    public void initialize(boolean isLoadingAnotherAd) {

        this.shown = false;
        this.loaded = false;
        computeSize();
        this.setBackgroundColor(Color.TRANSPARENT);
        adController.displayBanner(this, isLoadingAnotherAd);
        orientation = getResources().getConfiguration().orientation;
    }


    /**
     * Hides the banner without releasing it
     */
    public void hide() {
        // Passes stopWebView false, whereas release passes true; the flag is used only by the
        // posted reset.
        resetViews(false);
    }

    /**
     * Release the underlying bannerView
     */
    public void release() {
        resetViews(true);
    }

    /**
     * Show the banner
     */
    public void show() {
        if (this.adView != null) {
            // Detaching everything first keeps adView from being added while it is already a
            // child, which addView rejects.
            this.removeAllViews();
            this.addView(this.adView);
        }
    }


}
