// Stand-in for DBFlow 4's SingleKeyCacheableModelLoader (DBFlow is not served here): a single-row
// loader that goes through the table's model cache.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public class SingleKeyCacheableModelLoader<T> extends SingleModelLoader<T> {

    public SingleKeyCacheableModelLoader(Class<T> modelClass) {
        super(modelClass);
    }

    @Override
    public T convertToData(FlowCursor cursor) {
        return convertToCachedData(cursor);
    }
}
