// Stand-in for DBFlow 4's StringQuery (DBFlow is not served here): a query written out in full,
// run on the database of its model class.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.List;

public class StringQuery<T> {
    private final Class<T> table;
    private final String query;

    public StringQuery(Class<T> table, String query) {
        this.table = table;
        this.query = query;
    }

    public List<T> queryList() {
        try (FlowCursor cursor = FlowManager.getDatabaseForTable(table).getWritableDatabase().rawQuery(query, null)) {
            return FlowManager.getModelAdapter(table).getListModelLoader().load(cursor);
        }
    }
}
