// Stand-in for DBFlow 4's ListModelLoader (DBFlow is not served here): every row after the
// cursor's position.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class ListModelLoader<T> extends ModelLoader<T> {

    public ListModelLoader(Class<T> modelClass) {
        super(modelClass);
    }

    public List<T> load(FlowCursor cursor) {
        List<T> models = new ArrayList<>();
        while (cursor.moveToNext()) {
            models.add(convertToData(cursor));
        }
        return models;
    }
}
