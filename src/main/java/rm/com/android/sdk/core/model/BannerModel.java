package rm.com.android.sdk.core.model;

/**
 * A banner: an image or HTML (MRAID); trackingInfo names it in events, clickInfo is its click URL.
 */
public class BannerModel extends BaseAdModel {
    /**
     * Gson fills these from the ad's JSON. A field the answer lacks stays null.
     */
    protected String image, webContent, trackingInfo, clickInfo;

    public String getImage() { return image; }
    public String getWebContent() { return webContent; }
    public String getTrackingInfo() { return trackingInfo; }
    public String getClickInfo() { return clickInfo; }
}
