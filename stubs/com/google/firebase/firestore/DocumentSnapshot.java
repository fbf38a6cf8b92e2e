// Stand-in for Cloud Firestore's DocumentSnapshot (not served here): a document's id and a copy of
// its data, null when the document does not exist.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = (Map<String, Object>) FirebaseFirestore.toStored(data);
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getData() {
        return data;
    }

    Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    public Long getLong(String field) {
        return (Long) get(field);
    }

    public Timestamp getTimestamp(String field) {
        return (Timestamp) get(field);
    }
}
