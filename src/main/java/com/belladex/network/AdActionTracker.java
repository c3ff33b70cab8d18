/*
 * Posts one ad action as a JSON body to the /trackAdAction endpoint through the shared queue in
 * RequestSender, and resends it when the response's succsess flag is false. Every field but
 * retryCount is fixed at construction. send rebuilds the request from the same instance, so the
 * count carries over between resends. Network and server errors reach an empty listener and are
 * not retried.
 */
package com.belladex.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belladex.core.AdLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AdActionTracker {

	public static final int ACTION_REQUEST_TO_SHOW = 1;
	public static final int ACTION_TYPE_LOADED  = 0;
	public static final int ACTION_TYPE_READY   = 5;
	public static final int ACTION_TYPE_SHOWN   = 2;
	public static final int ACTION_TYPE_CLICKED = 3;
	public static final int ACTION_TYPE_SKIPPED = 4;
	public static final int ACTION_TYPE_SHOW_FAILED = 6;
    public static final int ACTION_TYPE_ERROR = 7;

    private String appId;
	private int zoneId;
	private int source;
	private int actionType;
	private int adType;
	private String deviceId;
	private String network;
	private int retryCount;

	private AdActionTracker(String appId, int zoneId, int source, int actionType,
							int adType, String deviceId, int retryCount, String network) {
		this.appId = appId;
		this.zoneId = zoneId;
		this.source = source;
		this.actionType = actionType;
		this.adType = adType;
		this.deviceId = deviceId;
		this.retryCount = retryCount;
		this.network = network;
	}

	public AdActionTracker(String appId, int zoneId, int source, int actionType,
						   int adType, String deviceId, String network) {
		this(appId, zoneId, source, actionType, adType, deviceId, 0, network);
	}

	private JsonObjectRequest buildRequest() {
		// If a put throws, body stays null and the request goes out without one.
		JSONObject body = null;
		try {
			body = new JSONObject().put("appId", appId)
					.put("zoneId", zoneId).put("source", source).put("actionType", actionType)
					.put("adType", adType).put("deviceId", deviceId).put("net", network);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The base URL is read from the belladex.api.url system property each time a request is
		// built, so a change applies to later sends and resends.
		return new JsonObjectRequest(Request.Method.POST, System.getProperty("belladex.api.url", "https://api.service.example") + "/trackAdAction", body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						onTrackResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {}
				});
	}

	private void onTrackResponse(JSONObject response) {
		try {
			// Resend a rejected action a limited number of times
			if(!response.getBoolean("succsess") && retryCount <= 3) {
				retryCount++;
				send();
			}
			// Logged for every parsed response, rejected ones included.
			AdLog.logMessage("TRACKED AD ACTION " + actionType + " source: " + source);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void send() {
		RequestSender.enqueue(buildRequest());
	}
}
