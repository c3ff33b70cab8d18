package rm.com.android.sdk.ads.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.cache.AdCache;
import rm.com.android.sdk.core.model.BaseAdModel;
import rm.com.android.sdk.internal.net.VideoUrlResolver;

/**
 * Base of the ad presenters: takes the unit's model out of the cache and reads the images that
 * ModelLoader stored on disk when it cached the model.
 */
public abstract class BaseAd {

    /** Takes (and removes) the cached model; the caller casts it to the unit's model type. */
    protected BaseAdModel getModel(Rm.AdUnit unit, String placement) {
        // Since the model is removed, the same cached ad is not shown twice without a new cache
        // call.
        return AdCache.getInstance().takeAd(unit, placement);
    }

    /** The image stored for this URL, or null when there is none or it does not decode. */
    public Bitmap loadBitmap(Activity activity, String url) {
        // A null or empty URL means the ad has no such image.
        if (url == null || url.isEmpty()) return null;
        // The file is found from the URL the same way ModelLoader named it.
        File file = VideoUrlResolver.getFile(activity, url);
        // decodeFile also returns null for a file that does not decode.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
