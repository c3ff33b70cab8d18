/*
 * Looks up the Google advertising ID on a background thread and passes a string to the callback on
 * the main thread.
 */
package com.belladex.network;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class ConfigFetchTask extends AsyncTask<Void, Void, String> {

    private final ResultCallback<String> callback;
    private final Context context;

    public ConfigFetchTask(Context context, ResultCallback<String> callback) {
        this.callback = callback;
        this.context = context;
    }

    protected String doInBackground(Void... params) {
       AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        // Returns the literal "limited" when the lookup threw one of the three caught exceptions
        // or the user has limited ad tracking, and the ID itself otherwise. Other runtime
        // exceptions from the lookup are not caught.
        return adInfo != null && !adInfo.isLimitAdTrackingEnabled() ? adInfo.getId() : "limited";
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(callback != null) {
            callback.onResult(result);
        }
    }

}
