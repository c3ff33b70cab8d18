/*
 * Plays cached video ads to their end under Robolectric and checks the end card, the close
 * control, the rewarded prompts, the listener calls and the server's event and ping records.
 * play() stands in for a real player: it registers the stored file's duration with
 * ShadowMediaPlayer and prepares a MediaPlayer on it. It then fires the VideoView's prepared
 * listener, lets the main looper run for the video's length, and fires completion. Video
 * interstitials are the app's third cached ad, and rewarded video is cached separately.
 */
package rm.com.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static rm.com.android.sdk.RmTestSupport.*;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;

import rm.com.android.sdk.ads.video.VideoAdView;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /** Plays the ad's stored video: prepared, then ms of playing time. */
    private static ShadowVideoView play(RmInterstitial ad, int ms) throws Exception {
        VideoView video = ((VideoAdView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getVideoView();
        ShadowVideoView player = Shadow.extract(video);
        // The cached video must already be a file on disk before it plays.
        assertTrue(new File(player.getVideoPath()).isFile());
        // Registers this file's duration with the shadow media player so that prepare() on it
        // succeeds with that length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.getVideoPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(player.getVideoPath());
        mediaPlayer.prepare();
        player.setDuration(ms);
        // The ad's prepared listener is expected to start playback, which the next line checks.
        player.getOnPreparedListener().onPrepared(mediaPlayer);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // Lets the main looper run for the whole video, so time-based progress reports fire before
        // completion.
        pass(ms);
        player.getOnCompletionListener().onCompletion(mediaPlayer);
        return player;
    }

    /** The app's third interstitial is the video one. */
    private static RmInterstitial videoInterstitial(Activity host, Calls calls) throws Exception {
        // Three cache calls, so the ad shown is this app's third interstitial, the video one.
        cache(false);
        cache(false);
        cache(false);
        Rm.showInterstitial(host, "", calls);
        return started(host);
    }

    private static View child(RmInterstitial ad, int index) {
        return ((ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    @Test
    public void videoInterstitialPlaysToItsEndCardAndReportsItsEvents() throws Exception {
        Activity host = host("app-video");
        // Pings recorded before the ad is shown form a baseline, so only the ad's own pings are
        // counted below.
        int pings = records("ping", "ad", "int-video").size();
        Calls calls = new Calls();
        RmInterstitial ad = videoInterstitial(host, calls);

        play(ad, 8000);
        // Child 1 is the end-card cover, shown once the video completes. Child 3 is the close
        // control.
        View cover = child(ad, 1);
        assertEquals(View.VISIBLE, cover.getVisibility());
        child(ad, 3).performClick();
        assertTrue(ad.isFinishing());
        assertEquals(Arrays.asList("displayed", "dismissed"), calls.calls);
        // A full play-through gives eight fullscreen events and eight more pings for this ad.
        waitFor(() -> records("event", "app", "app-video", "unit", "fullscreen", "ad", "int-video").size() == 8);
        assertEquals(pings + 8, records("ping", "ad", "int-video").size());
    }

    @Test
    public void videoPreparedAgainOnItsEndCardStaysStoppedAndCloses() throws Exception {
        Activity host = host("app-video-again");
        int pings = records("ping", "ad", "int-video").size();
        Calls calls = new Calls();
        RmInterstitial ad = videoInterstitial(host, calls);

        ShadowVideoView player = play(ad, 8000);
        // the app leaves and comes back: the video's surface goes, and the video is prepared again
        ((VideoAdView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getVideoView().suspend();
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(player.getVideoPath());
        mediaPlayer.prepare();
        // Preparing again after the end must not restart the video: it stays suspended and the ad
        // closes.
        player.getOnPreparedListener().onPrepared(mediaPlayer);
        assertEquals(ShadowVideoView.SUSPEND, player.getCurrentVideoState());
        assertTrue(ad.isFinishing());
        assertEquals(Arrays.asList("displayed", "dismissed"), calls.calls);
        // One ping more than a plain play-through: nine instead of eight.
        waitFor(() -> records("ping", "ad", "int-video").size() == pings + 9);
    }

    @Test
    public void rewardedVideoAsksPlaysCompletesAndRewardsOnce() throws Exception {
        Activity host = host("app-rewarded");
        Calls calls = new Calls();
        cache(true);
        Rm.showRewardedVideo(host, "", calls);
        RmInterstitial ad = started(host);
        View player = ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        // Rewarded video first asks in a dialog. The player stays invisible until the positive
        // button is pressed.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(View.INVISIBLE, player.getVisibility());
        prompt.findViewById(android.R.id.button1).performClick();
        assertEquals(View.VISIBLE, player.getVisibility());

        play(ad, 6000);
        child(ad, 3).performClick();
        // Closing after completion opens a second dialog, and confirming it finishes the ad with
        // exactly one reward.
        Dialog done = ShadowDialog.getLatestDialog();
        assertFalse(done == prompt);
        done.findViewById(android.R.id.button1).performClick();
        assertTrue(ad.isFinishing());
        assertEquals(Arrays.asList("displayed", "rewarded"), calls.calls);
        // One completion event reaches the server for this app's rewarded video.
        waitFor(() -> records("event", "app", "app-rewarded", "unit", "rewardedVideo", "event", "complete").size() == 1);
    }
}
