// Stand-in for DBFlow 4's CacheableListModelSaver (DBFlow is not served here): writes each model
// of a list through its table adapter, which also keeps the model cache.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Collection;

public class CacheableListModelSaver<T> {
    private final ModelSaver<T> modelSaver;

    public CacheableListModelSaver(ModelSaver<T> modelSaver) {
        this.modelSaver = modelSaver;
    }

    public void saveAll(Collection<T> models, DatabaseWrapper wrapper) {
        for (T model : models) adapter().save(model, wrapper);
    }

    public void insertAll(Collection<T> models, DatabaseWrapper wrapper) {
        for (T model : models) adapter().insert(model, wrapper);
    }

    public void updateAll(Collection<T> models, DatabaseWrapper wrapper) {
        for (T model : models) adapter().update(model, wrapper);
    }

    public void deleteAll(Collection<T> models, DatabaseWrapper wrapper) {
        for (T model : models) adapter().delete(model, wrapper);
    }

    private ModelAdapter<T> adapter() {
        return modelSaver.getModelAdapter();
    }
}
