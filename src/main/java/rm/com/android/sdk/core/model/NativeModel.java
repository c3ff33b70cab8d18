package rm.com.android.sdk.core.model;

/** A native ad; only stored by AdCache. */
public class NativeModel extends BaseAdModel {
}
