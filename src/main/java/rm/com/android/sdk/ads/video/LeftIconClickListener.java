package rm.com.android.sdk.ads.video;

import android.view.View;

/** The left icon of the end card: replays (VideoAdView.onReplayClick()). */
class LeftIconClickListener implements View.OnClickListener {
    final VideoAdView view;

    LeftIconClickListener(VideoAdView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Replay starts again from the end card's left icon.
        view.onReplayClick();
    }
}
