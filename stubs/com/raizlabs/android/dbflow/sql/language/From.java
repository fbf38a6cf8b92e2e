// Stand-in for DBFlow 4's From (DBFlow is not served here): a query on one table, with or without
// conditions.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import java.util.List;

public class From<T> {
    final String selection;
    final Class<T> table;

    From(String selection, Class<T> table) {
        this.selection = selection;
        this.table = table;
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this, conditions);
    }

    public List<T> queryList() {
        return where().queryList();
    }

    public T querySingle() {
        return where().querySingle();
    }

    public FlowCursorList<T> cursorList() {
        return where().cursorList();
    }

    public long count() {
        return where().count();
    }
}
