/*
 * Each write lands in the shared tree and returns an already completed task; Firebase's task
 * completes only when the server confirms.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.Map;

/** Stand-in for a Firebase database reference: a path into the in-memory tree. */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String[] path) {
        super(database, path, null, null, false);
    }

    public DatabaseReference child(String pathString) {
        // Keys go unchecked here; Firebase throws on '.', '#', '$', '[' or ']'.
        String[] more = Mapper.split(pathString);
        String[] full = Arrays.copyOf(path, path.length + more.length);
        System.arraycopy(more, 0, full, path.length, more.length);
        return new DatabaseReference(database, full);
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, null, false);
    }

    public Task<Void> setValue(Object value) {
        try {
            FirebaseDatabase.checkWrite(path);
            database.write(path, Mapper.toTree(value));
        } catch (DatabaseException e) {
            return Tasks.forException(e);
        }
        database.changed(path);
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        try {
            for (String key : update.keySet()) FirebaseDatabase.checkWrite(child(key).path);
            for (Map.Entry<String, Object> entry : update.entrySet()) {
                database.write(child(entry.getKey()).path, Mapper.toTree(entry.getValue()));
            }
        } catch (DatabaseException e) {
            return Tasks.forException(e);
        }
        database.changed(path);
        return Tasks.forResult(null);
    }
}
