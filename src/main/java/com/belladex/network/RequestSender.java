package com.belladex.network;

import com.a.a.a.h;
import com.a.a.a.k;
import com.a.a.n;
import com.belladex.core.BellaDexManager;

public class RequestSender {

	private static n requestQueue;

	/**
	 * Synchronized so only one queue is created, lazily, from the current activity.
	 */
	public static synchronized void enqueue(h request) {
		if(requestQueue == null) {
			requestQueue = k.a(BellaDexManager.getActivity());
		}
		requestQueue.a(request);
	}
}
