package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for a Firebase snapshot: a copy of one node of the tree and its key. */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /** Maps, lists (for nodes keyed 0..n-1), Long, Double, Boolean or String. */
    public Object getValue() {
        return Mapper.toPlain(value);
    }

    public <T> T getValue(Class<T> type) {
        return Mapper.fromTree(value, type);
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String[] keys = Mapper.split(path);
        for (String k : keys) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(k) : null;
        }
        return new DataSnapshot(keys.length == 0 ? key : keys[keys.length - 1], node);
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}
