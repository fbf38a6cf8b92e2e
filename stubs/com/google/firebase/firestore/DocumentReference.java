// Stand-in for Cloud Firestore's DocumentReference (not served here): see FirebaseFirestore.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String path, String id) {
        this.firestore = firestore;
        this.path = path;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Writes the document whole, as the server's owner does; the app itself never calls this.
     */
    public Task<Void> set(Object data) {
        try {
            firestore.write(path, id, (Map<String, Object>) data);
            return Tasks.forResult(null);
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * A missing document gives a snapshot whose data is null.
     */
    public Task<DocumentSnapshot> get() {
        try {
            return Tasks.forResult(new DocumentSnapshot(id, firestore.documents(path).get(id)));
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }
}
