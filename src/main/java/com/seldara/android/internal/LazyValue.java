package com.seldara.android.internal;

/**
 * A value made on the first get from its input, then kept.
 */
public final class LazyValue<T, I> {
    public interface CreateCallback<T, I> {
        T create(I input);
    }

    private final CreateCallback<T, I> callback;
    private T value;

    public LazyValue(CreateCallback<T, I> callback) {
        this.callback = callback;
    }

    public synchronized T get(I input) {
        if (value == null) {
            value = callback.create(input);
        }
        return value;
    }
}
