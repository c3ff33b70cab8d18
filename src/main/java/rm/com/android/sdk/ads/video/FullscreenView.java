/*
 * Lays out a fullscreen ad as a RelativeLayout with one content view plus a close button pinned
 * top-right. The content is either an ImageView showing the bitmap for the current orientation or
 * an MraidView rendering web content. Clicks on the content or the close button, and web events,
 * go to the FullscreenAd presenter and are dropped when it is null. After each build, a one-shot
 * layout listener runs; for the web variant it moves the close button.
 */
package rm.com.android.sdk.ads.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.ads.mraid.MraidView;
import rm.com.android.sdk.utils.DisplayUtils;

public class FullscreenView extends RelativeLayout {

    Activity activity;
    FullscreenAd presenter;

    boolean ready;
    /**
     * Set by loadWebAd; a non-empty value makes showImageLayout return at once, so the web layout
     * is never replaced by the image layout.
     */
    String webContent;
    /**
     * image holds the close button bitmap for the image layout, not an ad creative.
     */
    Bitmap portraitImage, landscapeImage, image;
    public RelativeLayout.LayoutParams closeParams, imageParams;
    public int closeSize;

    View contentView;

    public FullscreenView(Activity activity, FullscreenAd presenter) {
        super(activity);
        this.activity = activity;
        this.presenter = presenter;
    }

    /**
     * Builds a listener bound to one url that goes to the presenter's onClick; the View argument
     * is ignored.
     */
    View.OnClickListener createClickListener(final String url) {

        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) presenter.onClick(url);
            }
        };
    }

    private void addCloseButton(Bitmap image) {
        ImageView closeButton = new ImageView(activity);
        closeButton.setImageBitmap(image);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) presenter.onDismiss();
            }
        });

        // Size and margin are converted from dp to pixels for this display. The params are kept in
        // closeParams so waitForLayout can shift them later.
        closeSize = DisplayUtils.dpToPx(activity, DisplayUtils.CLOSE_BUTTON_SIZE);
        closeParams = new LayoutParams(closeSize, closeSize);
        int margin = DisplayUtils.dpToPx(activity, DisplayUtils.CLOSE_BUTTON_MARGIN);

        closeParams.rightMargin = margin;
        closeParams.topMargin = margin;
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.addRule(ALIGN_TOP);

        addView(closeButton, closeParams);
    }

    /**
     * The listener removes itself on its first call, so the adjustment below runs once per call to
     * this method.
     */
    private void waitForLayout(final boolean centerClose) {
        final ViewTreeObserver observer = contentView.getViewTreeObserver();

        if (observer == null) return;

        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The observer taken before the view was attached is dead by now: ask again.
                ViewTreeObserver viewTreeObserver = contentView.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                } else {
                    viewTreeObserver.removeGlobalOnLayoutListener(this);
                }

                // Moves the close button by half its size. For example, with a 40 px button and a
                // 10 px margin, rightMargin becomes 10 - 20 = -10 and topMargin becomes 10 + 20 =
                // 30.
                if (centerClose) {
                    RelativeLayout.LayoutParams params = closeParams;

                    params.rightMargin = (int) (params.rightMargin - closeSize * 0.5);
                    params.topMargin = (int) (params.topMargin + closeSize * 0.5);

                    contentView.requestLayout();
                }
            }
        });
    }

    private void centerContent() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_HORIZONTAL);
        contentView.setLayoutParams(params);
    }

    final View.OnClickListener createDefaultClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) presenter.onReloadClick();
            }
        };
    }

    public RelativeLayout setImages(Bitmap portrait, Bitmap landscape, Bitmap close) {
        portraitImage = portrait;
        landscapeImage = landscape;
        image = close;

        showImageLayout();

        return this;
    }


    /**
     * fromUrl is passed straight to the MraidView, and the close button is added after the content
     * so that it is drawn on top.
     */
    public RelativeLayout loadWebAd(String webContent, String adId, Bitmap close, boolean fromUrl) {
        this.webContent = webContent;

        contentView = new MraidView(activity, this, Rm.AdUnit.INTERSTITIAL, adId, fromUrl, new FullscreenWebListener(this, adId));
        ((MraidView) contentView).loadAd(webContent);
        centerContent();
        bringToFront();

        addView(contentView);
        addCloseButton(close);

        waitForLayout(true);

        return this;
    }

    /**
     * Removal is posted to the main looper, so it runs after the current work on that thread, and
     * clearing contentView makes later calls return early.
     */
    public void scheduleRemoval() {
        if (contentView == null) return;

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                removeView(contentView);
                contentView = null;
            }
        });
    }


    public void showImageLayout() {
        if (webContent != null && !webContent.isEmpty()) return;

        // Clears earlier children first, so calling this again rebuilds the layout instead of
        // stacking a second image and close button.
        removeAllViews();
        // ARGB colour: alpha 0xDD is 221 of 255, a mostly opaque black behind the image.
        setBackgroundColor(0xDD000000);
        setGravity(Gravity.TOP);

        contentView = new ImageView(activity);
        ((ImageView) contentView).setScaleType(ImageView.ScaleType.FIT_XY);
        contentView.setOnClickListener(createDefaultClickListener());

        int orientation = getResources().getConfiguration().orientation;

        // Orientations other than landscape and portrait leave the ImageView without a bitmap.
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                ((ImageView) contentView).setImageBitmap(landscapeImage);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                ((ImageView) contentView).setImageBitmap(portraitImage);
                break;
            default:
                break;
        }

        imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, imageParams);
        bringToFront();

        addCloseButton(image);

        waitForLayout(false);
    }
}
