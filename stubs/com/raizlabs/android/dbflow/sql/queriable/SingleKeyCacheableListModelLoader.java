// Stand-in for DBFlow 4's SingleKeyCacheableListModelLoader (DBFlow is not served here): a list
// loader that goes through the table's model cache.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public class SingleKeyCacheableListModelLoader<T> extends ListModelLoader<T> {

    public SingleKeyCacheableListModelLoader(Class<T> modelClass) {
        super(modelClass);
    }

    @Override
    public T convertToData(FlowCursor cursor) {
        return convertToCachedData(cursor);
    }
}
