/*
 * Receives the single result of a fetch or request task.
 */
package com.belladex.network;

public interface ResultCallback<T> {
	void onResult(T result);
}
