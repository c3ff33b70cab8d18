package com.selralor.gamonyapp.Fragments;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for Google Play services' advertising id service on the host device: the id and the
 * limit-ad-tracking flag are the settings gms.adId and gms.limitAdTracking; without gms.adId,
 * Play services is missing.
 */
@Implements(AdvertisingIdClient.class)
public class ShadowAdvertisingIdClient {

    @Implementation
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context)
            throws GooglePlayServicesNotAvailableException {
        String id = System.getProperty("gms.adId");
        // Without gms.adId the call fails as when Play services is missing.
        if (id == null) throw new GooglePlayServicesNotAvailableException(9);
        // Boolean.getBoolean is true only for the text "true", ignoring case, so leaving it unset
        // means tracking is not limited.
        return new AdvertisingIdClient.Info(id, Boolean.getBoolean("gms.limitAdTracking"));
    }
}
