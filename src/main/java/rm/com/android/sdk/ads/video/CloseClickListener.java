/*
 * Keeps the VideoAdView it was built with and ignores which view was clicked, so any view it is
 * set on closes that ad.
 */
package rm.com.android.sdk.ads.video;

import android.view.View;

/** The right (close) icon (VideoAdView.onCloseClick()). */
class CloseClickListener implements View.OnClickListener {
    final VideoAdView view;

    CloseClickListener(VideoAdView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.onCloseClick();
    }
}
