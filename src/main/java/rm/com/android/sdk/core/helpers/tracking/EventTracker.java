package rm.com.android.sdk.core.helpers.tracking;

import android.content.Context;

import com.google.gson.JsonObject;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.internal.net.Http;
import rm.com.android.sdk.utils.EventType;

/**
 * Reports impressions, clicks and video events to the ad server, and pings an ad's tracking URLs.
 */
public class EventTracker {

    /** An impression or click of the ad trackingId (its campaign) at this placement. */
    public void track(Context context, Rm.AdUnit unit, String placement, String trackingId, EventType type) {
        // Impressions and clicks have no event name or time, so those fields stay null.
        send(unit, type, placement, trackingId, null, null);
    }

    /** A video event (eventName) of the ad orderId, timePast ms into the video. */
    public void trackEvent(Rm.AdUnit unit, EventType type, String placement, String orderId, String eventName, String timePast, Context context) {
        // orderId goes in the same "ad" field that track fills with trackingId.
        send(unit, type, placement, orderId, eventName, timePast);
    }

    public void sendUrl(String url) {
        Http.ping(url);
    }

    private void send(Rm.AdUnit unit, EventType type, String placement, String adId, String event, String time) {
        JsonObject body = new JsonObject();
        // Null until Rm.init has run.
        body.addProperty("app", Rm.getAppId());
        // The unit goes by its server name, the type by its enum name.
        body.addProperty("unit", unit.toCamelCase());
        body.addProperty("type", type.name());
        body.addProperty("placement", placement);
        body.addProperty("ad", adId);
        body.addProperty("event", event);
        body.addProperty("time", time);
        // Every event posts to the server URL plus "/events".
        Http.post(Rm.serverUrl() + "/events", body.toString());
    }
}
