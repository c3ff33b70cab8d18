package com.seldara.android.internal;

import java.util.UUID;

/**
 * The app session: one id for as long as the app's process lives.
 */
public final class Session {
    private static final Session CURRENT = new Session(UUID.randomUUID().toString());

    private final String id;

    private Session(String id) {
        this.id = id;
    }

    public static Session get() {
        return CURRENT;
    }

    public String getId() {
        return id;
    }
}
