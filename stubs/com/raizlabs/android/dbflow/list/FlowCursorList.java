// Stand-in for DBFlow 4's FlowCursorList (DBFlow is not served here): rows read from an open
// cursor on demand, through the table's model loaders.
package com.raizlabs.android.dbflow.list;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Iterator;
import java.util.List;

public class FlowCursorList<T> implements Iterable<T> {
    private final FlowCursor cursor;
    private final ModelAdapter<T> adapter;

    public FlowCursorList(FlowCursor cursor, Class<T> table) {
        this.cursor = cursor;
        this.adapter = FlowManager.getModelAdapter(table);
    }

    public synchronized T getItem(long position) {
        cursor.moveToPosition((int) position);
        return adapter.getSingleModelLoader().convertToData(cursor);
    }

    public long getCount() {
        return cursor.getCount();
    }

    public synchronized List<T> getAll() {
        cursor.moveToPosition(-1);
        return adapter.getListModelLoader().load(cursor);
    }

    @Override
    public Iterator<T> iterator() {
        return getAll().iterator();
    }

    public void close() {
        cursor.close();
    }
}
