/*
 * When the video ends, fires complete, then checks quartiles at the full duration to send any the
 * one-second ticks missed, and then shows the end card.
 */
package rm.com.android.sdk.ads.video;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener
{
    final VideoAdController controller;

    VideoCompletionListener(VideoAdController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer)
    {
        controller.fireEvent("complete");
        controller.trackQuartiles(controller.duration);
        controller.showEndCard();
    }
}
