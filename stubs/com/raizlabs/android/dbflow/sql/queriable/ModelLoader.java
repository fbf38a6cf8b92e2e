// Stand-in for DBFlow 4's model loaders (DBFlow is not served here): turns cursor rows into models,
// through the table's model cache when the loader is a cacheable one.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public abstract class ModelLoader<T> {
    private final Class<T> modelClass;

    protected ModelLoader(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    /**
     * The model of the cursor's current row.
     */
    public T convertToData(FlowCursor cursor) {
        return loadModel(cursor);
    }

    private T loadModel(FlowCursor cursor) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(modelClass);
        T model = adapter.newInstance();
        adapter.loadFromCursor(cursor, model);
        return model;
    }

    /**
     * The cached model with the row's key, as it is held, or the row loaded and cached.
     */
    protected T convertToCachedData(FlowCursor cursor) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(modelClass);
        Object id = adapter.getCachingColumnValueFromCursor(cursor);
        T model = adapter.getModelCache().get(id);
        if (model == null) {
            model = loadModel(cursor);
            adapter.getModelCache().addModel(id, model);
        }
        return model;
    }
}
