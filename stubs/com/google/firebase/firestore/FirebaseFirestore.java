// Stand-in for Cloud Firestore (not served here): an in-process document store, per collection a
// map of document id to data. Values are kept as the service keeps them: whole numbers as Long,
// dates as Timestamp, lists and maps copied. Results are real play-services Tasks, so their
// listeners run on the main thread.
//
// The server's starting data is read from the JSON file that the system property
// "firestore.data" names: {"collection": {"documentId": {"field": value, ...}, ...}, ...}, a date
// written as {"$timestamp": "2026-12-01T09:00:00Z"}. With the property set to "offline" the server
// is unreachable and every call fails with a FirebaseFirestoreException, as the service does
// offline. terminate() drops the instance, so the next getInstance() starts again from the file.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    private final Map<String, List<Runnable>> listeners = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final boolean offline;

    private FirebaseFirestore(String dataFile) {
        offline = "offline".equals(dataFile);
        if (dataFile == null || offline) return;
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
            for (Iterator<String> names = data.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONObject documents = data.getJSONObject(name);
                for (Iterator<String> ids = documents.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    documents(name).put(id, (Map<String, Object>) toStored(fromJson(documents.get(id))));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the server data " + dataFile, e);
        }
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore(System.getProperty("firestore.data"));
        return instance;
    }

    public Task<Void> terminate() {
        synchronized (FirebaseFirestore.class) {
            if (instance == this) instance = null;
        }
        return Tasks.forResult(null);
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    Map<String, Map<String, Object>> documents(String path) throws FirebaseFirestoreException {
        if (offline) throw new FirebaseFirestoreException("Failed to reach the server because the client is offline.");
        if (!collections.containsKey(path)) collections.put(path, new LinkedHashMap<String, Map<String, Object>>());
        return collections.get(path);
    }

    void write(String path, String id, Map<String, Object> data) throws FirebaseFirestoreException {
        documents(path).put(id, (Map<String, Object>) toStored(data));
        for (Runnable listener : listeners(path)) post(path, listener);
    }

    /**
     * Calls the listener now and after each write to the collection, until it is removed.
     */
    ListenerRegistration listen(final String path, final Runnable listener) {
        listeners(path).add(listener);
        post(path, listener);
        return new ListenerRegistration() {
            @Override
            public void remove() {
                listeners(path).remove(listener);
            }
        };
    }

    private List<Runnable> listeners(String path) {
        if (!listeners.containsKey(path)) listeners.put(path, new ArrayList<Runnable>());
        return listeners.get(path);
    }

    private void post(final String path, final Runnable listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listeners(path).contains(listener)) listener.run();
            }
        });
    }

    /**
     * A copy of the value in the form the service keeps it.
     */
    static Object toStored(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
        if (value instanceof Float) return ((Float) value).doubleValue();
        if (value instanceof Date) return new Timestamp((Date) value);
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put((String) entry.getKey(), toStored(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(toStored(item));
            return list;
        }
        return value;
    }

    /**
     * A value of the data file as plain Java values.
     */
    private static Object fromJson(Object value) throws JSONException, ParseException {
        if (value == JSONObject.NULL) return null;
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(fromJson(((JSONArray) value).get(i)));
            return list;
        }
        if (!(value instanceof JSONObject)) return value;
        JSONObject object = (JSONObject) value;
        if (object.has("$timestamp")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(object.getString("$timestamp"));
        }
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }
}
