// Stand-in for Cloud Firestore's Query (not served here): equality filters and ordering over one
// collection of the store in FirebaseFirestore. As on the service, ordering by a field leaves out
// the documents that lack it.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    private final Map<String, Object> equalities = new LinkedHashMap<>();
    private final Map<String, Direction> orders = new LinkedHashMap<>();

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(firestore, path);
        query.equalities.putAll(equalities);
        query.orders.putAll(orders);
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.equalities.put(field, FirebaseFirestore.toStored(value));
        return query;
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orders.put(field, direction);
        return query;
    }

    public Task<QuerySnapshot> get() {
        try {
            return Tasks.forResult(run());
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Calls the listener at once and after each write to the collection, until the registration is
     * removed.
     */
    public ListenerRegistration addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        return firestore.listen(path, new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onEvent(Query.this.run(), null);
                } catch (FirebaseFirestoreException e) {
                    listener.onEvent(null, e);
                }
            }
        });
    }

    private QuerySnapshot run() throws FirebaseFirestoreException {
        List<DocumentSnapshot> documents = new ArrayList<>();
        // Documents come in insertion order and ties keep it, while Firestore orders by document
        // id by default and breaks ties by id.
        for (Map.Entry<String, Map<String, Object>> document : firestore.documents(path).entrySet()) {
            Map<String, Object> data = document.getValue();
            boolean matches = data.keySet().containsAll(orders.keySet());
            for (Map.Entry<String, Object> equality : equalities.entrySet()) {
                Object value = data.get(equality.getKey());
                // Uses equals, so a Long never matches a Double here, while Firestore compares
                // numbers by value and matches 1 with 1.0.
                matches &= value != null && value.equals(equality.getValue());
            }
            if (matches) documents.add(new DocumentSnapshot(document.getKey(), data));
        }
        Collections.sort(documents, new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                for (Map.Entry<String, Direction> order : orders.entrySet()) {
                    int result = ((Comparable<Object>) a.get(order.getKey())).compareTo(b.get(order.getKey()));
                    if (result != 0) return order.getValue() == Direction.ASCENDING ? result : -result;
                }
                return 0;
            }
        });
        return new QuerySnapshot(documents);
    }
}
