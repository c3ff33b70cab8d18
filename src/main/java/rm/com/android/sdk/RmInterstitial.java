/*
 * Builds the ad's view in onCreate from the unit and placement in its intent, plus the listener
 * taken from Rm. An interstitial whose main ad is cached gets a FullscreenView driven by
 * FullscreenAd. Every other case, including an interstitial with only a backup, goes to
 * VideoAdView, whose controller then receives back, pause and resume.
 */
package rm.com.android.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import rm.com.android.sdk.ads.video.FullscreenAd;
import rm.com.android.sdk.ads.video.FullscreenView;
import rm.com.android.sdk.ads.video.VideoAdController;
import rm.com.android.sdk.ads.video.VideoAdView;
import rm.com.android.sdk.cache.AdCache;

/**
 * Hosts one fullscreen ad taken from the cache: an image or web interstitial (FullscreenView), a
 * video interstitial or a rewarded video (VideoAdView). It forwards back, pause and resume to it.
 */
public class RmInterstitial extends Activity {

    /**
     * At most one of these is set, and that one decides where back, pause and resume go; both stay
     * null if setup stops early.
     */
    private FullscreenAd fullscreenAd;
    private VideoAdController video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // valueOf throws if the extra is missing or is not an AdUnit name, so this activity relies
        // on being started by Rm.show.
        Rm.AdUnit unit = Rm.AdUnit.valueOf(getIntent().getStringExtra(Rm.EXTRA_UNIT));
        String placement = getIntent().getStringExtra(Rm.EXTRA_PLACEMENT);
        RmListener.Show listener = Rm.takeShowListener();

        // The main-ad check runs again here, so an interstitial with only a backup falls through
        // to the video branch.
        if (unit == Rm.AdUnit.INTERSTITIAL && AdCache.getInstance().hasInterstitialAd(placement)) {
            fullscreenAd = new FullscreenAd(this, placement, listener);
            FullscreenView view = new FullscreenView(this, fullscreenAd);
            // A null view means the ad could not be built, so the activity closes without showing
            // anything.
            if (fullscreenAd.createView(view) == null) {
                finish();
                return;
            }
            setContentView(view);
            fullscreenAd.onImpression();
            fullscreenAd.onDisplayed();
        } else {
            VideoAdView view = new VideoAdView(this, placement, listener, unit == Rm.AdUnit.REWARDED_VIDEO);
            // If building the view already finished the activity, setup stops here.
            if (isFinishing()) return;
            video = view.getPresenter();
            setContentView(view);
            // For video, the displayed event is sent here, before reloadVideo starts playback.
            if (listener != null) listener.onRmAdDisplayed();
            video.reloadVideo();
        }
    }

    @Override
    public void onBackPressed() {
        if (video != null) video.handleBack();
        else if (fullscreenAd != null) fullscreenAd.onDismiss();
        else super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (video != null) video.pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (video != null) video.onVisible();
    }
}
