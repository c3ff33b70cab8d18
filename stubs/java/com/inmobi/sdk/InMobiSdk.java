package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

import stubs.ads.AdScreen;

/** Stand-in for the InMobi SDK's start: the stand-in serves the same ads whatever the consent. */
public class InMobiSdk {
    public static void init(Context context, String accountId, JSONObject consent) {
        // The account id and consent are ignored here; InMobi's init uses both.
        AdScreen.watch(context);
    }
}
