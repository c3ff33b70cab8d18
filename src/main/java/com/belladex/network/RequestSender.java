/*
 * Creates one Volley queue on first use, from BellaDexManager.getActivity(), and shares it;
 * synchronized so concurrent first calls create only one.
 */
package com.belladex.network;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belladex.core.BellaDexManager;

public class RequestSender {

	private static RequestQueue requestQueue;

	public static synchronized void enqueue(JsonObjectRequest request) {
		if(requestQueue == null) {
			requestQueue = Volley.newRequestQueue(BellaDexManager.getActivity());
		}
		requestQueue.add(request);
	}
}
