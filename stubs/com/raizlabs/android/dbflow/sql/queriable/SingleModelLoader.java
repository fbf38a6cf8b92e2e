// Stand-in for DBFlow 4's SingleModelLoader (DBFlow is not served here): the first row, or null.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public class SingleModelLoader<T> extends ModelLoader<T> {

    public SingleModelLoader(Class<T> modelClass) {
        super(modelClass);
    }

    public T load(FlowCursor cursor) {
        return cursor.moveToFirst() ? convertToData(cursor) : null;
    }
}
