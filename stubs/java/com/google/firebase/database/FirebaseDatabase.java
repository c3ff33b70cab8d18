package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Firebase Realtime Database: one in-memory tree of maps and Long, Double,
 * Boolean and String values, shared by every reference. At first use it loads the JSON file that
 * the setting firebase.database.seed names (no setting: an empty tree). Its security rules deny
 * every read and write at or below the paths that the setting firebase.database.denied lists
 * (comma-separated; none by default).
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Map<String, Object> root;
    /** The lasting value listeners, each with the query it follows. */
    final Map<ValueEventListener, Query> listeners = new ConcurrentHashMap<>();

    private FirebaseDatabase(Map<String, Object> root) {
        this.root = root;
    }

    @SuppressWarnings("unchecked")
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            Object seed = null;
            String file = System.getProperty("firebase.database.seed");
            if (file != null) {
                try (Reader reader = new FileReader(file)) {
                    seed = Mapper.toTree(new Gson().fromJson(reader, Object.class));
                } catch (IOException e) {
                    throw new DatabaseException("cannot read seed " + file + ": " + e.getMessage());
                }
            }
            instance = new FirebaseDatabase(seed instanceof Map ? (Map<String, Object>) seed : Mapper.newNode());
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Mapper.split(path));
    }

    /** Whether the security rules deny reads and writes at the path. */
    static boolean denied(String[] path) {
        for (String rule : System.getProperty("firebase.database.denied", "").split(",")) {
            String[] denied = Mapper.split(rule);
            if (denied.length > 0 && denied.length <= path.length
                    && Arrays.equals(path, 0, denied.length, denied, 0, denied.length)) return true;
        }
        return false;
    }

    /** Throws the error that a denied write fails with. */
    static void checkWrite(String[] path) {
        if (denied(path)) throw new DatabaseException("Permission denied");
    }

    /** The value at the path, or null. */
    synchronized Object read(String[] path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return Mapper.copy(node);
    }

    /** Sets the value at the path (null removes it) and drops the parents it leaves empty. */
    @SuppressWarnings("unchecked")
    synchronized void write(String[] path, Object value) {
        if (path.length == 0) {
            root.clear();
            if (value instanceof Map) root.putAll((Map<String, Object>) value);
            return;
        }
        Map<String, Object>[] parents = new Map[path.length];
        Map<String, Object> node = root;
        for (int i = 0; i < path.length - 1; i++) {
            parents[i] = node;
            Object next = node.get(path[i]);
            if (!(next instanceof Map)) {
                if (value == null) return;
                next = Mapper.newNode();
                node.put(path[i], next);
            }
            node = (Map<String, Object>) next;
        }
        parents[path.length - 1] = node;
        if (value == null) {
            node.remove(path[path.length - 1]);
            for (int i = path.length - 1; i > 0 && parents[i].isEmpty(); i--) {
                parents[i - 1].remove(path[i - 1]);
            }
        } else {
            node.put(path[path.length - 1], value);
        }
    }

    /** Tells each lasting listener whose path is at, above or below the written path. */
    void changed(String[] path) {
        for (Map.Entry<ValueEventListener, Query> entry : listeners.entrySet()) {
            int common = Math.min(path.length, entry.getValue().path.length);
            // Every matching listener hears again even if its value did not change; Firebase
            // raises a value event only when the data under it changes.
            if (Arrays.equals(path, 0, common, entry.getValue().path, 0, common)) deliver(entry.getKey());
        }
    }

    /** Calls a lasting listener with its query's value on the main looper, if it still listens then. */
    void deliver(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Query query = listeners.get(listener);
                if (query != null) query.tell(listener);
            }
        });
    }
}
