/*
 * Watches the device orientation sensor while an ad is expanded. When the configured screen
 * orientation differs from the last recorded one, it re-measures the screen and pushes the new
 * size and position to the page.
 */
package rm.com.android.sdk.ads.mraid;

import android.content.Context;
import android.view.OrientationEventListener;

import rm.com.android.sdk.utils.Logger;

class MraidOrientationListener extends OrientationEventListener {
    final MraidView mraidView;

    MraidOrientationListener(MraidView mraidView, Context context, int rate) {
        super(context, rate);
        this.mraidView = mraidView;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        Logger.log("onOrientationChanged: " + orientation);
        // refreshSize records the new orientation, so later sensor events do nothing until the
        // configuration changes again.
        if (this.mraidView.getResources().getConfiguration().orientation != this.mraidView.currentOrientation) {
            this.mraidView.updateScreenSize();
            this.mraidView.setSizeAndPosition((int) this.mraidView.screenWidth, (int) this.mraidView.screenHeight);
            this.mraidView.refreshSize();
        }
    }
}
