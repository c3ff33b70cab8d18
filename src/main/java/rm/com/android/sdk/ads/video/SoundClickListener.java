/*
 * Keeps the VideoAdView it was built with; every click, whichever view it comes from, goes to that
 * ad's onSoundClick.
 */
package rm.com.android.sdk.ads.video;

import android.view.View;

/** The corner (sound) icon (VideoAdView.onSoundClick()). */
class SoundClickListener implements View.OnClickListener {
    final VideoAdView view;

    SoundClickListener(VideoAdView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.onSoundClick();
    }
}
