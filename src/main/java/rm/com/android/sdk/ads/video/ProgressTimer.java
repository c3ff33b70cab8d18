/*
 * Counts down the ad's remaining play time and turns each tick into an elapsed position, which
 * moves the progress bar and drives quartile tracking. On finish, it fills the bar to the full
 * duration.
 */
package rm.com.android.sdk.ads.video;

import android.os.CountDownTimer;

class ProgressTimer extends CountDownTimer
{
    final VideoAdController controller;

    ProgressTimer(VideoAdController controller, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.controller = controller;
    }

    @Override
    public void onFinish()
    {
        controller.view.setProgressDuration(controller.duration);
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        // The elapsed position is the duration minus the time left; for example, a 20000 ms video
        // with 15000 ms left gives 5000.
        int currentPosition = controller.duration - (int) millisUntilFinished;
        controller.view.setProgressDuration(currentPosition);
        controller.trackQuartiles(currentPosition);
    }
}
