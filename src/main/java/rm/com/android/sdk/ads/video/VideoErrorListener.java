package rm.com.android.sdk.ads.video;

import android.media.MediaPlayer;

/** A video that cannot play: fires "error", reports the failure and closes the ad. */
class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final VideoAdController controller;

    VideoErrorListener(VideoAdController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // The error event fires before the failure is reported and the activity closes.
        controller.fireEvent("error");
        controller.onAdFailed("Video playback error " + what + "/" + extra);
        controller.activity.finish();
        // true tells MediaPlayer the error is handled, so its completion listener is not called.
        return true;
    }
}
