package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for a Firebase query: the node at a path, optionally narrowed to the children whose
 * child orderByChild(..) equals equalTo(..). Listeners are called on the main looper; a lasting
 * one hears again of every later write at, above or below its path, until it is removed.
 */
public class Query {
    final FirebaseDatabase database;
    final String[] path;
    private final String orderKey;
    private final Object equalValue;
    private final boolean filtered;

    Query(FirebaseDatabase database, String[] path, String orderKey, Object equalValue, boolean filtered) {
        this.database = database;
        this.path = path;
        this.orderKey = orderKey;
        this.equalValue = equalValue;
        this.filtered = filtered;
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderKey, value, true);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                tell(listener);
            }
        });
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listeners.put(listener, this);
        database.deliver(listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.listeners.remove(listener);
    }

    /** Gives the listener the query's value, or the rules' refusal. */
    void tell(ValueEventListener listener) {
        if (FirebaseDatabase.denied(path)) listener.onCancelled(new DatabaseError("Permission denied"));
        else listener.onDataChange(snapshot());
    }

    DataSnapshot snapshot() {
        Object value = database.read(path);
        if (filtered && value instanceof Map) {
            Map<?, ?> children = (Map<?, ?>) value;
            Map<String, Object> matches = Mapper.newNode();
            for (Map.Entry<?, ?> child : children.entrySet()) {
                Object field = child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderKey) : null;
                if (Objects.equals(field, equalValue)) matches.put((String) child.getKey(), child.getValue());
            }
            value = matches.isEmpty() ? null : matches;
        } else if (filtered) {
            value = null;
        }
        return new DataSnapshot(path.length == 0 ? null : path[path.length - 1], value);
    }
}
