// Stand-in for DBFlow 4's AutoIncrementModelSaver (DBFlow is not served here): a model without an
// ID gets the one that SQLite assigns; a model with one is inserted under it.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class AutoIncrementModelSaver<T> extends ModelSaver<T> {

    @Override
    public long insert(T model, DatabaseWrapper wrapper) {
        ModelAdapter<T> adapter = getModelAdapter();
        if (adapter.getAutoIncrementingId(model).longValue() <= 0) {
            long id = super.insert(model, wrapper);
            adapter.updateAutoIncrement(model, id);
            return id;
        }
        try (DatabaseStatement statement = wrapper.compileStatement(adapter.getCompiledStatementQuery())) {
            adapter.bindToStatement(statement, model);
            return statement.executeInsert();
        }
    }
}
