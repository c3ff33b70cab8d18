package com.seldara.android.internal.identity;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

/**
 * The advertising id and tracking flag from Google Play services, and the Seldara user id kept in
 * the app's preferences. The Play services lookup blocks: call these off the main thread.
 */
public final class AdvertisingIdProvider {
    private final Context context;

    public AdvertisingIdProvider(Context context) {
        this.context = context;
    }

    /** Null when Play services cannot tell (missing, or called on the main thread). */
    private AdvertisingIdClient.Info info() {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isTrackingEnabled() {
        AdvertisingIdClient.Info info = info();
        return info != null && !info.isLimitAdTrackingEnabled();
    }

    public String getAdvertisingId() {
        AdvertisingIdClient.Info info = info();
        return info == null ? null : info.getId();
    }

    public synchronized String getSeldaRaUserId() {
        SharedPreferences preferences = context.getSharedPreferences("seldara", Context.MODE_PRIVATE);
        String id = preferences.getString("user_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("user_id", id).apply();
        }
        return id;
    }
}
