package com.startapp.sdk.d;

import android.content.Context;

/**
 * A piece of device data: a() works it out, b() is the value used when a() yields nothing usable.
 */
public abstract class BaseProvider {
    /**
     * Subclasses read their device data through this context.
     */
    protected final Context context;

    public BaseProvider(Context context) {
        this.context = context;
    }

    protected abstract Object a();

    protected abstract Object b();
}
