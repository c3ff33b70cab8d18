package rm.com.android.sdk.ads.video;

import android.view.View;

/** The DOWNLOAD button (VideoAdView.pausePlayback()). */
class DownloadClickListener implements View.OnClickListener {
    final VideoAdView view;

    DownloadClickListener(VideoAdView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.pausePlayback();
    }
}
