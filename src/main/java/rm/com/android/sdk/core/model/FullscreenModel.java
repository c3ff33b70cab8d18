package rm.com.android.sdk.core.model;

/**
 * An image interstitial (portrait and landscape images) or a web one (HTML with MRAID).
 */
public class FullscreenModel extends AdModel {
    /**
     * Gson fills these from the ad's JSON. A field the answer lacks stays null.
     */
    protected String webContent, portraitImage, landscapeImage;

    public String getWebContent() { return webContent; }
    public String getPortraitImage() { return portraitImage; }
    public String getLandscapeImage() { return landscapeImage; }
}
