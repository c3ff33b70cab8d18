/*
 * load can be called from any thread. The request, the JSON parse and the media downloads run on
 * Http.EXECUTOR, and a Handler on the main looper then delivers the outcome, so AdCache is written
 * and the Callback fires on the main thread. Media is stored before the model is cached, which
 * means a cached ad's files are already on disk and a failed download leaves nothing cached.
 * Because EXECUTOR has a single thread, loads run one at a time in call order, interleaved with
 * Http's posts and pings.
 */
package rm.com.android.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.Map;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.cache.AdCache;
import rm.com.android.sdk.core.model.AdModel;
import rm.com.android.sdk.core.model.BannerModel;
import rm.com.android.sdk.core.model.FullscreenModel;
import rm.com.android.sdk.core.model.RewardedVideoModel;
import rm.com.android.sdk.internal.net.Http;
import rm.com.android.sdk.internal.net.VideoUrlResolver;

/**
 * Fetches a unit's ad for a placement from the ad server, stores its images and video on disk,
 * and puts the model into AdCache under the placement. A video interstitial goes in as the
 * interstitial backup (an AdModel), an image or web one as the interstitial ad.
 */
public class ModelLoader {

    public interface Callback {
        void onModelLoaded();

        void onModelFailed(String message);
    }

    private static ModelLoader instance;

    /**
     * A lazily created singleton. The class has no instance fields, so the instance only gives
     * callers a single object to call.
     */
    public static synchronized ModelLoader getInstance() {
        if (instance == null) instance = new ModelLoader();
        return instance;
    }

    public void load(final Rm.AdUnit unit, final String placement, final Callback callback) {
        // The context and app id are read on the calling thread, before the task is queued.
        final Context context = Rm.getContext();
        final String appId = Rm.getAppId();
        final Handler main = new Handler(Looper.getMainLooper());
        Http.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String error = null;
                JsonObject json = null;
                try {
                    // The placement and app id are URL-encoded; the unit is sent in the form
                    // toCamelCase() returns.
                    String body = Http.get(Rm.serverUrl() + "/ad?unit=" + unit.toCamelCase()
                            + "&placement=" + URLEncoder.encode(placement, "UTF-8") + "&app=" + URLEncoder.encode(appId, "UTF-8"));
                    // Http.get returns null on HTTP 204. This becomes a "No ... ad available"
                    // failure rather than an exception.
                    if (body == null) {
                        error = "No " + unit.toCamelCase() + " ad available";
                    } else {
                        json = new JsonParser().parse(body).getAsJsonObject();
                        storeMedia(context, json);
                    }
                } catch (Exception e) {
                    // Any exception becomes one failure message, and nothing reaches the cache.
                    // This covers network errors, non-200 answers, a body that is not a JSON
                    // object, and download failures.
                    error = "Couldn't load " + unit.toCamelCase() + " ad: " + e.getMessage();
                }
                // These are copied into final variables for the main-thread Runnable. model is
                // used only when failure is null.
                final String failure = error;
                final JsonObject model = json;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // put runs only when there is no failure. If it returns false because the
                        // unit has no cache slot, that is reported as a failure instead of
                        // onModelLoaded.
                        if (failure == null && !put(unit, placement, model)) {
                            callback.onModelFailed("Unsupported ad unit " + unit);
                        } else if (failure == null) {
                            callback.onModelLoaded();
                        } else {
                            callback.onModelFailed(failure);
                        }
                    }
                });
            }
        });
    }

    /** Downloads every image (fields named *image) and the video the ad names. */
    private static void storeMedia(Context context, JsonObject json) throws java.io.IOException {
        for (Map.Entry<String, JsonElement> field : json.entrySet()) {
            // Names are compared in lower case, so portraitImage, landscapeImage and image all
            // match, and so does videoUrl. Object or array values are skipped.
            String name = field.getKey().toLowerCase();
            if ((name.endsWith("image") || name.equals("videourl")) && field.getValue().isJsonPrimitive()) {
                String url = field.getValue().getAsString();
                // A file already on disk is not downloaded again. The file name is derived from
                // the URL, so the same URL always maps to the same file.
                if (!VideoUrlResolver.getFile(context, url).exists()) Http.download(url, VideoUrlResolver.getFile(context, url));
            }
        }
    }

    private static boolean put(Rm.AdUnit unit, String placement, JsonObject json) {
        // Gson fills each model from the JSON by field name, including the fields declared in
        // superclasses.
        Gson gson = new Gson();
        AdCache cache = AdCache.getInstance();
        switch (unit) {
            case BANNER:
                cache.putBannerAd(placement, gson.fromJson(json, BannerModel.class));
                return true;
            case INTERSTITIAL:
                cache.takeAd(unit, placement); // drops the ad cached before, which may sit in the other map
                // The check for "videoUrl" is case-sensitive. A video ad is cached as a plain
                // AdModel in the backup slot; anything else is cached as a FullscreenModel.
                if (json.has("videoUrl")) cache.putInterstitialBackup(placement, gson.fromJson(json, AdModel.class));
                else cache.putInterstitialAd(placement, gson.fromJson(json, FullscreenModel.class));
                return true;
            case REWARDED_VIDEO:
                cache.putRewardedVideoAd(placement, gson.fromJson(json, RewardedVideoModel.class));
                return true;
            // Any other unit is not cached, and load reports it as unsupported.
            default:
                return false;
        }
    }
}
