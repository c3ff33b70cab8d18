/*
 * Runs a single video ad inside an Activity. The constructor loads the ad model, and loadVideo
 * attaches prepared, completion and error listeners to the VideoView. The prepared listener then
 * calls startPlayback, which fires the opening tracking events, computes the quartile points and
 * starts the progress and overlay timers. All tracking goes through fireEvent: it pings every URL
 * the model lists for an event and, once a MediaPlayer is known, also reports the event with the
 * playback position. The listener classes share the finished, replaying, clicked and wasPlaying
 * flags, which decide whether playback resumes, restarts or jumps to the end card.
 */
package rm.com.android.sdk.ads.video;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.widget.VideoView;

import java.util.ArrayList;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.internal.net.VideoUrlResolver;
import rm.com.android.sdk.core.helpers.click.ClickHandler;
import rm.com.android.sdk.core.helpers.click.callbacks.VideoAdCallback;
import rm.com.android.sdk.core.helpers.tracking.EventTracker;
import rm.com.android.sdk.core.model.AdModel;
import rm.com.android.sdk.ads.base.BaseAd;
import rm.com.android.sdk.utils.Logger;
import rm.com.android.sdk.utils.EventType;

/**
 * Drives one video ad (a video interstitial; RewardedVideoAd extends it for a rewarded one):
 * playback, progress and overlay timers, the end card, and the tracking events each step fires.
 */
public class VideoAdController extends BaseAd implements VideoAdCallback
{
    protected VideoAdView view;
    /**
     * Set by the prepared listener and set back to null on replay, so sound toggling and position
     * reports wait for the next prepare.
     */
    MediaPlayer mediaPlayer;

    protected Activity activity;
    protected String placementId;
    /**
     * True from a replay click until the end card. It stops the impression, creativeView and start
     * events from firing again, and it makes checkProgress show the right icon at once.
     */
    protected boolean replaying;

    /**
     * Set whenever the end card is shown; from then on, close, back and a new prepare close the ad
     * instead of playing.
     */
    protected boolean finished;
    boolean controlsVisible;
    /**
     * Once set, a later prepare goes straight to the end card, and startPlayback passes false as
     * the second flag to setControlsVisible.
     */
    boolean clicked;
    /**
     * Set together with savedPosition by pausePlayback when the player was caught mid-play;
     * startPlayback then seeks back instead of firing the opening events.
     */
    private boolean wasPlaying;
    private int savedPosition;
    /**
     * Each quartile flag is private and never cleared here, so each quartile fires at most once
     * per controller, even across replays.
     */
    private boolean firstQuartileSent;
    private boolean midpointSent;
    private boolean thirdQuartileSent;
    private boolean soundOn;

    private CountDownTimer progressTimer;
    private CountDownTimer overlayTimer;
    private RmListener.Show listener;
    /**
     * Never cleared, so the click event is reported only once per controller.
     */
    private boolean clickTracked;

    /**
     * Read from the VideoView in startPlayback, in milliseconds; the quartile points below are
     * derived from it.
     */
    int duration;
    private int firstQuartilePoint;
    private int midpointPoint;
    private int thirdQuartilePoint;

    protected AdModel videoModel;

    public final String modelErrorMessage = "Couldn't retrieve Video Model";
    public final String noCreativeMessage = "No Video creative found";

    /**
     * These names must match the case labels in fireEvent; a name with no case pings no URLs but
     * is still reported if a player exists.
     */
    private final String creativeViewEvent = "creativeView";
    private final String startEvent = "start";
    private final String midpointEvent = "midpoint";
    private final String firstQuartileEvent = "firstQuartile";
    private final String thirdQuartileEvent = "thirdQuartile";
    private final String completeEvent = "complete";
    private final String muteEvent = "mute";
    private final String unmuteEvent = "unmute";
    private final String resumeEvent = "resume";
    private final String closeEvent = "close";
    private final String clickEvent = "click";
    private final String impressionEvent = "impression";
    private final String companionCreativeViewEvent = "companionCreativeView";
    private final String errorEvent = "error";

    /**
     * Looks up the ad model right away; the video itself loads only when reloadVideo or loadVideo
     * is called.
     */
    public VideoAdController(Activity activity, VideoAdView view, String placementId, RmListener.Show listener)
    {
        this.activity = activity;
        this.view = view;
        this.placementId = placementId;
        this.listener = listener;
        this.replaying = false;

        loadVideoModel();
    }

    /**
     * Sends one report through a new EventTracker, with timePast holding the player position in
     * milliseconds as text; the only caller passes the same string as both eventName and event.
     */
    private void trackEvent(Rm.AdUnit adUnit, String placement, String orderId, String eventName, String timePast, String event, Context context)
    {
        // Clicks and impressions are reported as their own types, everything else as a video event
        EventType eventType = EventType.VIDEO_EVENT;
        switch(event)
        {
            case "impression":
                eventType = EventType.IMPRESSION;
                break;
            case "click":
                eventType = EventType.CLICK;
                break;
        }
        new EventTracker().trackEvent(adUnit, eventType, placement, orderId, eventName, timePast, context);
    }

    /**
     * Checks each threshold separately, so one call can fire several events. For example, a 20000
     * ms video has points at 5000, 10000 and 15000, and a first call at 12000 fires firstQuartile
     * and then midpoint.
     */
    void trackQuartiles(int currentPosition)
    {
        if (!firstQuartileSent && currentPosition >= firstQuartilePoint)
        {
            fireEvent(firstQuartileEvent);
            firstQuartileSent = true;
            Logger.log("firstQuartileSent");
        }

        if (!midpointSent && currentPosition >= midpointPoint)
        {
            fireEvent(midpointEvent);
            midpointSent = true;
            Logger.log("midPointSent");
        }

        if (!thirdQuartileSent && currentPosition >= thirdQuartilePoint)
        {
            fireEvent(thirdQuartileEvent);
            thirdQuartileSent = true;
            Logger.log("thirdQuartileSent");
        }
    }

    /**
     * Chooses the URL list for the event from the model's tracking events, pings each URL, and
     * then reports the event with the current player position.
     */
    void fireEvent(String eventName)
    {
        ArrayList<String> eventUrls = new ArrayList<>();
        switch(eventName)
        {
            case "creativeView":
                eventUrls = videoModel.getTrackingEvents().getCreativeViewUrls();
                break;
            case "start":
                eventUrls = videoModel.getTrackingEvents().getStartUrls();
                break;
            case "midpoint":
                eventUrls = videoModel.getTrackingEvents().getMidpointUrls();
                break;
            case "firstQuartile":
                eventUrls = videoModel.getTrackingEvents().getFirstQuartileUrls();
                break;
            case "thirdQuartile":
                eventUrls = videoModel.getTrackingEvents().getThirdQuartileUrls();
                break;
            case "complete":
                eventUrls = videoModel.getTrackingEvents().getCompleteUrls();
                break;
            case "mute":
                eventUrls = videoModel.getTrackingEvents().getMuteUrls();
                break;
            case "unmute":
                eventUrls = videoModel.getTrackingEvents().getUnmuteUrls();
                break;
            case "resume":
                eventUrls = videoModel.getTrackingEvents().getResumeUrls();
                break;
            case "close":
                eventUrls = videoModel.getTrackingEvents().getCloseUrls();
                break;
            case "click":
                eventUrls = videoModel.getTrackingEvents().getClickUrls();
                break;
            case "impression":
                eventUrls = videoModel.getTrackingEvents().getImpressionUrls();
                break;
            case "error":
                eventUrls = videoModel.getTrackingEvents().getErrorUrls();
                break;
            case "companionCreativeView":
                eventUrls = videoModel.getTrackingEvents().getCompanionCreativeViewUrls();
                break;
        }

        for (String link: eventUrls)
        {
            new EventTracker().sendUrl(link);
        }

        // If the player throws IllegalStateException when asked for its position, only this report
        // is dropped; the URL pings above have already gone out.
        if (mediaPlayer != null)
        {
            try
            {
                int currentPosition = mediaPlayer.getCurrentPosition();
                String timestamp = String.valueOf(currentPosition);
                // The ad unit follows the runtime type: a RewardedVideoAd reports REWARDED_VIDEO,
                // and anything else reports INTERSTITIAL.
                trackEvent(this instanceof RewardedVideoAd ? Rm.AdUnit.REWARDED_VIDEO : Rm.AdUnit.INTERSTITIAL, placementId, videoModel.getOrderId(), eventName, timestamp, eventName, activity);
            }
            catch (IllegalStateException ignored) {}
        }
    }

    /**
     * Cancels any earlier timers first, so that a second prepare after a resume or a replay does
     * not leave two timers driving the progress bar.
     */
    void startPlayback()
    {
        if (progressTimer != null)
        {
            progressTimer.cancel();
        }

        if (overlayTimer != null)
        {
            overlayTimer.cancel();
        }

        VideoView videoView = view.getVideoView();
        // On resume, it seeks to the saved position. On a first play, it fires impression,
        // creativeView and start in that order. On a replay, it fires none of them.
        if (wasPlaying)
        {
            mediaPlayer.seekTo(savedPosition);
        }
        else if (!replaying)
        {
            fireEvent(impressionEvent);
            fireEvent(creativeViewEvent);
            fireEvent(startEvent);
        }

        videoView.start();

        // The quartile points use integer division; for example, a 10002 ms duration gives 2500,
        // 5001 and 7501.
        duration = videoView.getDuration();
        firstQuartilePoint = duration / 4;
        midpointPoint = duration / 2;
        thirdQuartilePoint = duration * 3 / 4;
        view.setProgressMaxDuration(duration);
        view.setProgressDuration(wasPlaying ? savedPosition : 0);

        // The progress timer covers only the remaining time and ticks every second; for example, a
        // 30000 ms video resumed at 12000 counts down 18000, so the first elapsed value is about
        // 12000.
        progressTimer = new ProgressTimer(this, wasPlaying ? duration - savedPosition : duration, 1000).start();
        // At position 0, checkProgress shows the right icon only if the skip offset is 0 or less,
        // or during a replay; an icon that is already shown still counts as shown.
        view.setControlsVisible(checkProgress(0), !clicked);
        controlsVisible = true;

        // Every playback starts unmuted, whatever the mute state was before.
        mediaPlayer.setVolume(1.0f, 1.0f);
        soundOn = true;

        overlayTimer = new OverlayTimer(this, 1500, 1000).start();
    }

    /**
     * Showing the end card sets finished, so the onCloseClick that follows takes its closing
     * branch and dismisses the ad.
     */
    @Override
    public void onAdDismiss()
    {
        showEndCard();
        onCloseClick();
    }

    /**
     * Does nothing without a view or a model. Otherwise, it resolves the ad URL to a local path
     * and attaches the listeners before setting the path, so they are in place when the VideoView
     * reports back.
     */
    protected void loadVideo(VideoView videoView)
    {
        if (videoView == null || videoModel == null)
        {
            return;
        }

        String videoUrl = videoModel.getVideoUrl();

        final String localPath = new VideoUrlResolver(activity).getLocalPath(videoUrl);
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));
        videoView.setVideoPath(localPath);
    }

    public void onAdFailed(String errorMessage)
    {
        if(listener != null)
        {
            listener.onRmAdFailed(errorMessage);
        }
    }

    /**
     * Tells the listener about the dismissal before finishing the hosting activity.
     */
    protected void closeAd(boolean finished)
    {
        if(listener != null)
        {
            listener.onRmAdDismissed();
        }
        activity.finish();
    }

    /**
     * Shows the right icon once the position reaches the model's skip offset, or during a replay,
     * and then returns whether the icon is shown. For example, with a skip offset of 5000,
     * position 4000 returns false unless the icon was shown earlier, and 5000 returns true.
     */
    protected boolean checkProgress(int currentPosition)
    {
        if (currentPosition >= videoModel.getSkipOffset() || replaying)
        {
            view.showRightIcon();
        }
        return view.isRightIconShown();
    }

    /**
     * Always requests the INTERSTITIAL ad unit, unless a subclass overrides this method.
     */
    protected void loadVideoModel()
    {
        videoModel = (AdModel) getModel(Rm.AdUnit.INTERSTITIAL, placementId);

        view.setVideoModel(videoModel);
    }

    /**
     * Skipped once the ad has finished, so the end card is not replaced by playback; onReplayClick
     * clears finished before calling this.
     */
    public void reloadVideo()
    {
        if (view == null)
        {
            return;
        }

        if(!finished)
        {
            loadVideo(view.getVideoView());
        }
    }

    /**
     * Closing takes two steps. Before the end card, it stops the progress timer, pauses the video
     * and shows the end card. Once finished, it cancels both timers and closes the ad.
     */
    public void onCloseClick()
    {
        Logger.log("closeClick");

        if (finished)
        {
            if(overlayTimer != null) overlayTimer.cancel();
            if(progressTimer != null) progressTimer.cancel();
            closeAd(true);
        }
        else
        {
            if(progressTimer != null) progressTimer.cancel();
            view.getVideoView().pause();
            showEndCard();
        }
    }

    /**
     * Returns true only when it closed the ad. Before the skip point, it does nothing and returns
     * false; after the skip point, it shows the end card but still returns false.
     */
    public boolean handleBack()
    {
        if (checkProgress(view.getVideoView().getCurrentPosition()) && !finished)
        {
            view.getVideoView().pause();
            showEndCard();
        }
        else if (finished)
        {
            closeAd(true);
            return true;
        }
        return false;
    }

    /**
     * Shows the end card again when the screen comes back after the video has ended, which also
     * fires companionCreativeView again.
     */
    public void onVisible()
    {
        if (finished)
        {
            showEndCard();
        }
    }

    /**
     * On every call, it fires companionCreativeView, marks the ad finished and ends any replay.
     */
    protected void showEndCard()
    {
        if(overlayTimer != null) overlayTimer.cancel();
        view.hideControls();
        view.setState(2);
        fireEvent(companionCreativeViewEvent);
        finished = true;
        replaying = false;
    }

    public void onVideoClick()
    {
        // The click is tracked only once; later clicks just open the target again
        if (!clickTracked)
        {
            fireEvent(clickEvent);
            clickTracked = true;
            // The first click also pauses the video and stops the progress bar; setting clicked
            // below sends any later prepare to the end card.
            view.getVideoView().pause();
            if(progressTimer != null) progressTimer.cancel();
        }

        clicked = true;
        // Passes this controller as the callback, so the click handler can call back into it, for
        // example through onAdDismiss.
        new ClickHandler(activity, videoModel.getClickUrl()).handleClick(Rm.AdUnit.INTERSTITIAL, placementId, videoModel.getOrderId(), this);
        if(listener != null)
        {
            listener.onRmAdClicked();
        }
    }

    /**
     * Clears the flags that would block playback and reloads the video. The quartile and click
     * flags are kept, and mute clicks do nothing until the new prepare sets the player.
     */
    public void onReplayClick()
    {
        Logger.log("replayClick");

        mediaPlayer =  null;
        replaying = true;
        finished = false;
        clicked = false;
        wasPlaying = false;
        view.showControls();
        reloadVideo();
    }

    public void onCompanionClick()
    {
        Logger.log("companionClick");
        onVideoClick();
    }

    /**
     * Switches the volume between 0 and 1 and fires mute or unmute; muting sets the pause icon and
     * unmuting sets the play icon. It does nothing while there is no player.
     */
    public void onSoundClick()
    {
        Logger.log("soundClick");

        if (soundOn)
        {
            if (mediaPlayer == null) return;
            mediaPlayer.setVolume(0.0f, 0.0f);
            view.setPauseIcon();
            fireEvent(muteEvent);
            soundOn = false;
        }
        else
        {
            if (mediaPlayer == null) return;
            mediaPlayer.setVolume(1.0f, 1.0f);
            view.setPlayIcon();
            fireEvent(unmuteEvent);
            soundOn = true;
        }
    }

    /**
     * Hiding cancels the overlay timer. Showing rechecks the skip icon at the current position and
     * restarts the timer's full countdown.
     */
    public void toggleControls()
    {
        if (controlsVisible)
        {
            if(overlayTimer != null) overlayTimer.cancel();
            controlsVisible = false;
            view.hideControls();
        }
        else
        {
            controlsVisible = true;
            view.setControlsVisible(checkProgress(view.getVideoView().getCurrentPosition()), !clicked);
            if(overlayTimer != null) overlayTimer.start();
        }
    }

    public void pausePlayback()
    {
        // Remember the position so playback can resume from it when prepared again
        if (!finished)
        {
            // Records only when the player is actually playing, so pausing a video that is already
            // paused or not yet prepared leaves wasPlaying unchanged.
            if(mediaPlayer != null && mediaPlayer.isPlaying())
            {
                wasPlaying = true;
                savedPosition = mediaPlayer.getCurrentPosition();
                if(overlayTimer != null) overlayTimer.cancel();
                if(progressTimer != null) progressTimer.cancel();
            }
        }
    }
}
