package rm.com.android.sdk.ads.video;

import android.view.View;

/** The corner (sound) icon (VideoAdView.restartPlayback()). */
class ReplayClickListener implements View.OnClickListener {
    final VideoAdView view;

    ReplayClickListener(VideoAdView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.restartPlayback();
    }
}
