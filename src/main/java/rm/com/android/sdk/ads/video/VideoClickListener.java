package rm.com.android.sdk.ads.video;

import android.view.View;

/** A tap on the video: shows or hides the controls (VideoAdView.toggleControls()). */
class VideoClickListener implements View.OnClickListener {
    final VideoAdView view;

    VideoClickListener(VideoAdView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Only the controls change; a tap on the video opens no URL.
        view.toggleControls();
    }
}
