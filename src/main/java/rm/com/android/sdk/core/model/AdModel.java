/*
 * Holds one video ad's data in protected fields and exposes it through getters. The eight colour,
 * intro, replay and icon getters turn null into "". The ids, URLs and player-control images are
 * returned as stored, so callers must check those for null. TrackingEvents keeps one list of URLs
 * for each video event, and getTrackingEvents returns that object itself.
 */
package rm.com.android.sdk.core.model;

import java.util.ArrayList;

/**
 * A video ad (VAST-like): the video, its click URL, the tracking URLs of each event, the skip
 * offset, and the player's colours and images. Absent colours and view images read as "".
 */
public class AdModel extends BaseAdModel {
    /**
     * Ids and media locations, returned as stored, so any of them may be null.
     */
    protected String campaignId, orderId, clickUrl, videoUrl, videoFile;
    /**
     * Milliseconds from the video's start, e.g. 5000 allows a skip after five seconds; it is 0
     * when never set.
     */
    protected int skipOffset;
    /**
     * The colours and images whose getters map null to "".
     */
    protected String primaryColor, secondaryColor, introImage, replayImage, rightIconImage, leftIconImage,
            defaultIconImage, alternateIconImage;
    /**
     * Player-control and end-card images, returned unchanged, so these can be null.
     */
    protected String pauseImage, playImage, soundOffImage, soundOnImage, skipImage, closeImage, endCardImage;
    /**
     * Starts as an empty instance, so getTrackingEvents is not null unless this field is replaced.
     */
    protected TrackingEvents trackingEvents = new TrackingEvents();

    /**
     * Lets the player treat an absent value like an empty one, e.g. a null introImage reads as "".
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public String getCampaignId() { return campaignId; }
    public String getOrderId() { return orderId; }
    public String getClickUrl() { return clickUrl; }
    public String getVideoUrl() { return videoUrl; }
    public String getVideoFile() { return videoFile; }
    /** In milliseconds from the start. */
    public int getSkipOffset() { return skipOffset; }
    public String getPrimaryColor() { return orEmpty(primaryColor); }
    public String getSecondaryColor() { return orEmpty(secondaryColor); }
    public String getIntroImage() { return orEmpty(introImage); }
    public String getReplayImage() { return orEmpty(replayImage); }
    public String getRightIconImage() { return orEmpty(rightIconImage); }
    public String getLeftIconImage() { return orEmpty(leftIconImage); }
    public String getDefaultIconImage() { return orEmpty(defaultIconImage); }
    public String getAlternateIconImage() { return orEmpty(alternateIconImage); }
    public String getPauseImage() { return pauseImage; }
    public String getPlayImage() { return playImage; }
    public String getSoundOffImage() { return soundOffImage; }
    public String getSoundOnImage() { return soundOnImage; }
    public String getSkipImage() { return skipImage; }
    public String getCloseImage() { return closeImage; }
    public String getEndCardImage() { return endCardImage; }
    public TrackingEvents getTrackingEvents() { return trackingEvents; }

    /** The URLs to ping on each video event. */
    public static class TrackingEvents {
        /**
         * Each list starts empty, and the getters hand out these same lists, so a caller that adds
         * a URL changes the model.
         */
        private ArrayList<String> creativeView = new ArrayList<>(), start = new ArrayList<>(),
                firstQuartile = new ArrayList<>(), midpoint = new ArrayList<>(), thirdQuartile = new ArrayList<>(),
                complete = new ArrayList<>(), mute = new ArrayList<>(), unmute = new ArrayList<>(),
                resume = new ArrayList<>(), close = new ArrayList<>(), click = new ArrayList<>(),
                impression = new ArrayList<>(), error = new ArrayList<>(), companionCreativeView = new ArrayList<>();

        public ArrayList<String> getCreativeViewUrls() { return creativeView; }
        public ArrayList<String> getStartUrls() { return start; }
        public ArrayList<String> getFirstQuartileUrls() { return firstQuartile; }
        public ArrayList<String> getMidpointUrls() { return midpoint; }
        public ArrayList<String> getThirdQuartileUrls() { return thirdQuartile; }
        public ArrayList<String> getCompleteUrls() { return complete; }
        public ArrayList<String> getMuteUrls() { return mute; }
        public ArrayList<String> getUnmuteUrls() { return unmute; }
        public ArrayList<String> getResumeUrls() { return resume; }
        public ArrayList<String> getCloseUrls() { return close; }
        public ArrayList<String> getClickUrls() { return click; }
        public ArrayList<String> getImpressionUrls() { return impression; }
        public ArrayList<String> getErrorUrls() { return error; }
        public ArrayList<String> getCompanionCreativeViewUrls() { return companionCreativeView; }
    }
}
