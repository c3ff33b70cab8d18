/*
 * A one-shot countdown whose ticks do nothing: only onFinish acts, clearing the controller's flag
 * and hiding the controls, so cancelling the timer before it ends leaves them shown.
 */
package rm.com.android.sdk.ads.video;

import android.os.CountDownTimer;

/** Hides the player's controls when it runs out. */
class OverlayTimer extends CountDownTimer {
    final VideoAdController controller;

    OverlayTimer(VideoAdController controller, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.controller = controller;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        controller.controlsVisible = false;
        controller.view.hideControls();
    }
}
