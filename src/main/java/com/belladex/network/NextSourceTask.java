/*
 * Posts the app id to the /getNextSource endpoint through RequestSender and passes the returned
 * source number to the callback.
 */
package com.belladex.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class NextSourceTask {

	private ResultCallback<Integer> callback;
	private String appId;

	/**
	 * The callback is invoked without a null check, so it must not be null.
	 */
	public NextSourceTask(String appId, ResultCallback<Integer> callback) {
		this.appId = appId;
		this.callback = callback;
	}

	private JsonObjectRequest buildRequest() {

		JSONObject body = null;
		try {
			body = new JSONObject().put("appId", appId);
			// The base URL comes from the belladex.api.url system property, read when the request
			// is built.
			return new JsonObjectRequest(Request.Method.POST, System.getProperty("belladex.api.url", "https://api.service.example") + "/getNextSource", body,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// The callback gets 0 when success is false, and null on a network
								// or server error. A malformed response never reaches the callback.
								int nextSource = 0;
								if (response.getBoolean("succsess")) {
									nextSource = response.getInt("source");
								}
								callback.onResult(nextSource);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							callback.onResult(null);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when putting appId into the body throws JSONException.
		return null;
	}


	public void send() {
		RequestSender.enqueue(buildRequest());
	}
}
