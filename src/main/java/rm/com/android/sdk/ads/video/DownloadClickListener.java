/*
 * Keeps the VideoAdView it was built with and ignores which view was clicked, so any view it is
 * set on calls that ad's onVideoClick.
 */
package rm.com.android.sdk.ads.video;

import android.view.View;

/** The DOWNLOAD button (VideoAdView.onVideoClick()). */
class DownloadClickListener implements View.OnClickListener {
    final VideoAdView view;

    DownloadClickListener(VideoAdView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.onVideoClick();
    }
}
