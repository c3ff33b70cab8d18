package com.belladex.network;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start-up report: the app key, the advertising id (or "limited"), the app's package and the
 * geo lookup's city, country and IP (all absent when the lookup failed).
 */
public class ConfigPayload {
    private final JSONObject body = new JSONObject();

    public ConfigPayload(Activity activity, String deviceId, String appId, AsyncFetchTask.FetchResult geo) {
        try {
            body.put("appId", appId).put("deviceId", deviceId).put("packageName", activity.getPackageName());
            if (geo != null) body.put("city", geo.city).put("country", geo.country).put("ip", geo.query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    JSONObject toJson() {
        return body;
    }
}
