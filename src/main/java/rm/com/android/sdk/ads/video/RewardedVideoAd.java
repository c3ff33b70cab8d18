/*
 * Adds a reward flow to the video controller. Before playback it may ask the user to watch through
 * a dialog. On close it may show a completion message, and OK or cancel on that message reports
 * the reward and finishes the activity. Each dialog hides the video view while it is shown, and
 * onCancel tells the two dialogs apart by identity.
 */
package rm.com.android.sdk.ads.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.core.model.AdModel;
import rm.com.android.sdk.core.model.RewardedVideoModel;
import rm.com.android.sdk.util.ConfirmDialog;

public class RewardedVideoAd extends VideoAdController implements DialogInterface.OnCancelListener {
    private RewardedVideoModel rewardedModel;

    private ConfirmDialog watchDialog, completeDialog;
    private RmListener.ShowRewardedVideo rewardListener;

    public RewardedVideoAd(Activity activity, VideoAdView view, String adId, RmListener.Show listener) {
        super(activity, view, adId, listener);
        view.setVideoModel(rewardedModel);
        // Reward callbacks exist only when the listener implements ShowRewardedVideo; otherwise
        // rewardListener stays null and every close goes to the parent's closeAd.
        if (listener instanceof RmListener.ShowRewardedVideo) rewardListener = (RmListener.ShowRewardedVideo) listener;
    }

    /**
     * Shows the view again and calls the parent's reloadVideo directly, which skips the watch
     * prompt in this class's override.
     */
    final void playVideo() {
        view.setVisibility(View.VISIBLE);
        super.reloadVideo();
    }

    private boolean validateModel() {
        String error;

        if (videoModel == null) error = "Couldn't retrieve Video Model";
        else if (hasMissingFields()) error = "No Video creative found";
        else return false;
        onAdFailed(error);
        return true;
    }

    /**
     * Any one of these twelve fields being null counts as a missing creative.
     */
    private boolean hasMissingFields() {
        return videoModel.getCampaignId() == null
                || videoModel.getVideoUrl() == null
                || videoModel.getVideoFile() == null
                || videoModel.getClickUrl() == null
                || videoModel.getPauseImage() == null
                || videoModel.getPlayImage() == null
                || videoModel.getSoundOffImage() == null
                || videoModel.getSoundOnImage() == null
                || videoModel.getReplayImage() == null
                || videoModel.getSkipImage() == null
                || videoModel.getCloseImage() == null
                || videoModel.getEndCardImage() == null;
    }

    @Override
    protected void closeAd(boolean complete) {
        // Completion with a reward listener reports the reward and finishes the activity here
        // instead of running the parent's close logic.
        if (complete && rewardListener != null) {
            rewardListener.onRmRewardedVideoCompleted();
            activity.finish();
        } else super.closeAd(complete);
    }

    @Override
    protected boolean checkProgress(int currentPlayPosition) {
        if (!replaying) return false;

        view.showRightIcon();
        return true;
    }

    /**
     * On failure, validateModel has already reported the error. A valid model of another AdModel
     * type leaves rewardedModel null, so reloadVideo returns without playing and onCloseClick
     * closes with no message.
     */
    @Override
    protected void loadVideoModel() {
        videoModel = (AdModel) getModel(Rm.AdUnit.REWARDED_VIDEO, placementId);
        if (validateModel()) activity.finish();
        else if (videoModel instanceof RewardedVideoModel)
            rewardedModel = (RewardedVideoModel) videoModel;
    }

    @Override
    public void reloadVideo() {
        RewardedVideoModel model = rewardedModel;
        if (model == null) return;

        // Replays and models without a prompt play at once; otherwise the view is hidden and
        // playback waits for the WATCH button.
        if (model.getWatchPrompt() == null || replaying) {
            super.reloadVideo();
            return;
        }

        view.setVisibility(View.INVISIBLE);
        watchDialog = new ConfirmDialog(activity, null, model.getWatchPrompt(), "WATCH", "No, thanks", onWatchClick, onNoThanksClick, this);
        watchDialog.show();
    }

    @Override
    public void onCloseClick() {
        RewardedVideoModel model = rewardedModel;
        // The completion message appears only outside a replay, and its OK closes the ad as
        // completed whatever the play position.
        if (model == null || model.getCompletionMessage() == null || replaying) {
            super.onCloseClick();
            return;
        }
        view.getVideoView().pause();
        view.setVisibility(View.INVISIBLE);
        completeDialog = new ConfirmDialog(activity, null, model.getCompletionMessage(), "OK", null, onOkClick, null, this);
        completeDialog.show();
    }

    @Override
    public boolean handleBack() {
        onCloseClick();
        return true;
    }

    View.OnClickListener onOkClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeAd(true);
        }
    };
    View.OnClickListener onNoThanksClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    View.OnClickListener onWatchClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cleared before playing, so onCancel no longer matches this dialog as the watch
            // prompt.
            watchDialog = null;
            playVideo();
        }
    };

    public void onCancel(DialogInterface dialog) {
        // Cancelling the watch prompt closes without a reward; cancelling the completion message
        // counts as completed, just like OK.
        if (dialog == watchDialog) closeAd(false);
        else if (dialog == completeDialog) closeAd(true);
    }

}
