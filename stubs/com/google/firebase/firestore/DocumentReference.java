// Stand-in for a Firestore document: set replaces it, set with SetOptions.merge() merges into it,
// get returns a copy or a missing document.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes apply at once with an already complete task; real writes complete when the backend
 * commits them.
 */
public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public CollectionReference collection(String id) {
        return new CollectionReference(db, path + "/" + id);
    }

    public Task<Void> set(Map<String, Object> data) {
        db.documents.put(path, new LinkedHashMap<>(data));
        return Tasks.forResult(null);
    }

    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        if (!options.merge) {
            return set(data);
        }
        // Merges top-level fields only, while Firestore also merges nested maps.
        db.documents.compute(path, (key, old) -> {
            Map<String, Object> merged = old == null ? new LinkedHashMap<>() : new LinkedHashMap<>(old);
            merged.putAll(data);
            return merged;
        });
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        Map<String, Object> data = db.documents.get(path);
        return Tasks.forResult(new DocumentSnapshot(data == null ? null : new LinkedHashMap<>(data)));
    }
}
