package com.facebook.ads;

import android.content.Context;

/** Stand-in for Facebook Audience Network's set-up: the stand-in ads need none. */
public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
