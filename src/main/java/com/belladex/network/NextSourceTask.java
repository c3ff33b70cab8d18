package com.belladex.network;

import com.a.a.a.h;
import com.a.a.o;
import com.a.a.t;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts appId and hands back the next source id.
 */
public class NextSourceTask {

	private ResultCallback<Integer> callback;
	private String appId;

	public NextSourceTask(String appId, ResultCallback<Integer> callback) {
		this.appId = appId;
		this.callback = callback;
	}

	private h buildRequest() {

		JSONObject object = null;
		try {
			object = new JSONObject().put("appId", appId);
			// 1 is the POST request method
			h request = new h(1, "https://api.service.example/getNextSource", object,
					new o.b<JSONObject>() {
						@Override
						public void a(JSONObject response) {
							try {
								// The callback gets 0 when success is false. A malformed response
								// or a network error never reaches the callback.
								int nextSource = 0;
								if (response.getBoolean("succsess")) {
									nextSource = response.getInt("source");
								}
								callback.onResult(nextSource);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new o.a() {
						@Override
						public void a(t error) {
						}
					});
			return request;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If the body cannot be built, send enqueues null.
		return null;
	}


	public void send() {
		RequestSender.enqueue(buildRequest());
	}
}
