// Stand-in for DBFlow 4's Where (DBFlow is not served here): runs the query with its values bound
// as parameters and loads the rows through the table's model loaders.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final From<T> from;
    private final OperatorGroup conditions;

    Where(From<T> from, SQLOperator... conditions) {
        this.from = from;
        this.conditions = OperatorGroup.clause();
        for (SQLOperator condition : conditions) {
            this.conditions.and(condition);
        }
    }

    public List<T> queryList() {
        try (FlowCursor cursor = query(from.selection, database())) {
            return adapter().getListModelLoader().load(cursor);
        }
    }

    /**
     * No LIMIT 1 is added to this query, unlike DBFlow's Where.querySingle; the single-model
     * loader still reads only the first row.
     */
    public T querySingle() {
        try (FlowCursor cursor = query(from.selection, database())) {
            return adapter().getSingleModelLoader().load(cursor);
        }
    }

    public FlowCursorList<T> cursorList() {
        return new FlowCursorList<>(query(from.selection, database()), from.table);
    }

    public long count() {
        return count(database());
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    /**
     * The first column of the first row, e.g. the number that a SELECT COUNT(*) gives.
     */
    public long longValue() {
        return firstLong(from.selection, database());
    }

    private long count(DatabaseWrapper wrapper) {
        return firstLong("COUNT(*)", wrapper);
    }

    private long firstLong(String selection, DatabaseWrapper wrapper) {
        try (FlowCursor cursor = query(selection, wrapper)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    /**
     * Values are bound as "?" arguments here, while DBFlow writes them into the SQL text itself.
     */
    public FlowCursor query(String selection, DatabaseWrapper wrapper) {
        StringBuilder sql = new StringBuilder("SELECT ").append(selection).append(" FROM ")
                .append(adapter().getTableName());
        List<String> args = new ArrayList<>();
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            conditions.appendConditionToQuery(sql, args);
        }
        return wrapper.rawQuery(sql.toString(), args.toArray(new String[0]));
    }

    private ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(from.table);
    }

    private DatabaseWrapper database() {
        return FlowManager.getDatabaseForTable(from.table).getWritableDatabase();
    }
}
