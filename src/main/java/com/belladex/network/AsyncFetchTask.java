/*
 * Fetches a JSON document from the URL in the belladex.geo.url system property on a background
 * thread, reads its city, country and query strings into a FetchResult, and hands that to the
 * callback on the main thread.
 */
package com.belladex.network;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFetchTask extends AsyncTask<Void, Void, AsyncFetchTask.FetchResult> {

	private ResultCallback<FetchResult> callback;

	public AsyncFetchTask(ResultCallback<FetchResult> callback) {
		this.callback = callback;
	}

	public class FetchResult {
		String country;
		String city;
		String query;
	}

	protected FetchResult doInBackground(Void... params) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(System.getProperty("belladex.geo.url", "http://ip-api.com/json"));
			connection = (HttpURLConnection) url.openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String body = "";
			String line;
			// Lines are joined with no separator, which is enough for a JSON body.
			while ((line = reader.readLine()) != null) {
				body += line;
			}
			return parseGeoInfo(body);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// The callback receives null when the connection or the read fails.
		return null;
	}

	private FetchResult parseGeoInfo(String json) {
		FetchResult result = new FetchResult();
		try {
			// getString throws at the first missing key and leaves the later fields null; for
			// example, without country, city is set while country and query stay null.
			JSONObject geo = new JSONObject(json);
			result.city = geo.getString("city");
			result.country = geo.getString("country");
			result.query = geo.getString("query");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void onPostExecute(FetchResult result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
