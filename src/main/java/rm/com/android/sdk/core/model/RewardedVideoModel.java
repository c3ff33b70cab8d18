package rm.com.android.sdk.core.model;

/**
 * A rewarded video: a video ad with an optional prompt before it and message after it.
 */
public class RewardedVideoModel extends AdModel {
    /**
     * Either may be null when the server sends none.
     */
    protected String watchPrompt, completionMessage;

    public String getWatchPrompt() { return watchPrompt; }
    public String getCompletionMessage() { return completionMessage; }
}
