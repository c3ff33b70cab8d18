package rm.com.android.sdk.core.model;

/** A link ad; only stored by AdCache. */
public class LinkModel extends BaseAdModel {
}
