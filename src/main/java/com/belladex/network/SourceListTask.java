/*
 * Sends a GET to the /getConfig endpoint with the app id, a fixed library version and the
 * platform, reads the whole body on a background thread, and turns it into a ZoneConfigParser with
 * ZoneConfigParser.parse. The callback then receives that result on the main thread, or null when
 * the host is unknown or another IO error occurs.
 */
package com.belladex.network;

import android.os.AsyncTask;

import com.belladex.core.AdLog;
import com.belladex.core.ZoneConfigParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

public class SourceListTask extends AsyncTask<Void, Void, ZoneConfigParser> {

	private ResultCallback<ZoneConfigParser> callback;
	private String appId;

	public SourceListTask(String appId, ResultCallback<ZoneConfigParser> callback) {
		this.appId = appId;
		this.callback = callback;
	}

	protected ZoneConfigParser doInBackground(Void... params) {
		HttpURLConnection urlConnection = null;
		try {
			AdLog.logMessage("GET CONFIG STARTED");
			// Example: appId my app builds appId=my+app&ver=1.5&platform=android.
			URL url = new URL(System.getProperty("belladex.api.url", "https://api.service.example") + "/getConfig?" + buildQuery(appId, "1.5"));
			urlConnection = (HttpURLConnection) url.openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			String body = "";
			String line;
			while ((line = reader.readLine()) != null) {
				body += line;
			}
			AdLog.logMessage("GET CONFIG FINISHED");
			return ZoneConfigParser.parse(body);
		} catch (UnknownHostException ex) {
			AdLog.logDebug("Unable to connect to ExampleAds servers. Please check if your device is connected to the "
					+ "Internet and you have <uses-permission android:name=\"android.permission.INTERNET\" /> "
					+ "added to your AndroidManifest.xml");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		AdLog.logMessage("GET CONFIG FAILED");
		return null;
	}

	protected void onPostExecute(ZoneConfigParser result) {
		super.onPostExecute(result);
		if(callback != null) {
			callback.onResult(result);
		}
	}

	private String buildQuery(String appId, String libVersion) {
		String query = null;
		try {
			String format = "appId=%s&ver=%s&platform=android";
			query = String.format(format, URLEncoder.encode(appId, "UTF-8"),
					URLEncoder.encode(libVersion, "UTF-8"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return query;
	}
}
