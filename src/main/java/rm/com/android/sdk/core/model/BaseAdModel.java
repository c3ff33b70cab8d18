package rm.com.android.sdk.core.model;

/**
 * An ad as the ad server sends it (JSON fields map to the fields of the same name).
 */
public class BaseAdModel {
    protected String id;
    /**
     * Null when the ad server's JSON has no type field.
     */
    protected String type;

    public String getType() {
        return type;
    }
}
