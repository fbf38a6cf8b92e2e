// Stand-in for DBFlow 4's DatabaseDefinition (DBFlow is not served here): one SQLite database file,
// its table adapters, and its transactions. A subclass registers its adapters and may fill the
// database in onCreate.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DatabaseDefinition {
    private final String name;
    private final int version;
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private DatabaseWrapper database;

    protected DatabaseDefinition(String name, int version) {
        this.name = name;
        this.version = version;
    }

    protected void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.put(adapter.getModelClass(), adapter);
    }

    Collection<Class<?>> getModelClasses() {
        return modelAdapters.keySet();
    }

    @SuppressWarnings("unchecked")
    public <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) modelAdapters.get(table);
    }

    /**
     * Runs once, in the transaction that creates the tables.
     */
    protected void onCreate(DatabaseWrapper database) {
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (database == null) {
            SQLiteOpenHelper helper = new SQLiteOpenHelper(FlowManager.getContext(), name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    DatabaseWrapper wrapper = new DatabaseWrapper(db);
                    for (ModelAdapter<?> adapter : modelAdapters.values()) {
                        wrapper.execSQL(adapter.getCreationQuery());
                    }
                    DatabaseDefinition.this.onCreate(wrapper);
                }

                // A version rise does nothing in this stub, unlike DBFlow, which runs the
                // database's registered migrations on upgrade; raising the version here leaves the
                // existing tables as they are.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            database = new DatabaseWrapper(helper.getWritableDatabase());
        }
        return database;
    }

    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }
}
