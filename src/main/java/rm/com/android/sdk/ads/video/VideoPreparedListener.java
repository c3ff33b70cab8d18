package rm.com.android.sdk.ads.video;

import android.media.MediaPlayer;

/**
 * When the video is ready, it either starts playback or, when the ad was clicked, finished or has
 * no view, jumps to the end card and closes from there, as the close button would.
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener
{
    final VideoAdController controller;

    VideoPreparedListener(VideoAdController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer)
    {
        if (mediaPlayer != null)
        {
            controller.mediaPlayer = mediaPlayer;
        }

        if (controller.view.getVideoView() != null && !controller.clicked && !controller.finished)
        {
            controller.startPlayback();
        }
        else
        {
            controller.showEndCard();
            controller.onCloseClick();
        }
    }
}
