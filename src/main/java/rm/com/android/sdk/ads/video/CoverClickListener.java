package rm.com.android.sdk.ads.video;

import android.view.View;

/** A tap on the end card (VideoAdView.onCompanionClick()). */
class CoverClickListener implements View.OnClickListener {
    final VideoAdView view;

    CoverClickListener(VideoAdView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // A tap on the end card is a companion click, not a video click.
        view.onCompanionClick();
    }
}
