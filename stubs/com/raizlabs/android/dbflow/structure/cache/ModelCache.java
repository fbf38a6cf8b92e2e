// Stand-in for DBFlow 4's model cache (DBFlow is not served here): one model instance per key, so
// every load of a cached row gives the instance that is held.
package com.raizlabs.android.dbflow.structure.cache;

import java.util.HashMap;
import java.util.Map;

public class ModelCache<T> {
    private final Map<Object, T> models = new HashMap<>();

    public synchronized void addModel(Object id, T model) {
        models.put(id, model);
    }

    public synchronized T removeModel(Object id) {
        return models.remove(id);
    }

    public synchronized T get(Object id) {
        return models.get(id);
    }
}
