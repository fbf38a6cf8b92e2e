// Stand-in for DBFlow 4's ModelAdapter (DBFlow is not served here): the base of the generated
// *_Table adapters. A subclass describes its table; this class writes, deletes and loads models
// with that description, and keeps the table's model cache.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader;
import com.raizlabs.android.dbflow.sql.saveable.CacheableListModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.cache.ModelCache;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Collection;

public abstract class ModelAdapter<T> {
    private final DatabaseDefinition databaseDefinition;
    private final ModelCache<T> modelCache = new ModelCache<>();
    private ModelSaver<T> modelSaver;
    private CacheableListModelSaver<T> listModelSaver;
    private SingleModelLoader<T> singleModelLoader;
    private ListModelLoader<T> listModelLoader;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract T newInstance();

    public abstract String getTableName();

    public abstract Property getProperty(String columnName);

    public abstract IProperty[] getAllColumnProperties();

    public abstract String getCreationQuery();

    public abstract String getCompiledStatementQuery();

    public String getInsertStatementQuery() {
        return getCompiledStatementQuery();
    }

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public abstract void bindToInsertValues(ContentValues values, T model);

    public void bindToContentValues(ContentValues values, T model) {
        bindToInsertValues(values, model);
    }

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public void bindToStatement(DatabaseStatement statement, T model) {
        bindToInsertStatement(statement, model, 0);
    }

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    /**
     * A table without an auto-increment column gets null here and 0 from getAutoIncrementingId,
     * where DBFlow's base methods throw InvalidDBConfiguration.
     */
    public String getAutoIncrementingColumnName() {
        return null;
    }

    public Number getAutoIncrementingId(T model) {
        return 0;
    }

    public void updateAutoIncrement(T model, Number id) {
    }

    public abstract boolean cachingEnabled();

    public abstract String[] createCachingColumns();

    public abstract Object getCachingColumnValueFromModel(T model);

    public abstract Object getCachingColumnValueFromCursor(FlowCursor cursor);

    public abstract Object getCachingId(T model);

    public ModelCache<T> getModelCache() {
        return modelCache;
    }

    protected ModelSaver<T> createSingleModelSaver() {
        return new ModelSaver<>();
    }

    /**
     * Abstract here, so every adapter must supply it; DBFlow's default builds a ListModelSaver
     * around getModelSaver().
     */
    protected abstract CacheableListModelSaver<T> createListModelSaver();

    /**
     * Abstract here, unlike DBFlow, whose defaults give a plain SingleModelLoader and
     * ListModelLoader for the model class; an adapter that wants caching loaders returns the
     * cacheable ones.
     */
    public abstract SingleModelLoader<T> createSingleModelLoader();

    public abstract ListModelLoader<T> createListModelLoader();

    public synchronized ModelSaver<T> getModelSaver() {
        if (modelSaver == null) {
            modelSaver = createSingleModelSaver();
            modelSaver.setModelAdapter(this);
        }
        return modelSaver;
    }

    private synchronized CacheableListModelSaver<T> getListModelSaver() {
        if (listModelSaver == null) listModelSaver = createListModelSaver();
        return listModelSaver;
    }

    public synchronized SingleModelLoader<T> getSingleModelLoader() {
        if (singleModelLoader == null) singleModelLoader = createSingleModelLoader();
        return singleModelLoader;
    }

    public synchronized ListModelLoader<T> getListModelLoader() {
        if (listModelLoader == null) listModelLoader = createListModelLoader();
        return listModelLoader;
    }

    public boolean save(T model) {
        return save(model, database());
    }

    public boolean save(T model, DatabaseWrapper wrapper) {
        return getModelSaver().save(model, wrapper);
    }

    public long insert(T model) {
        return insert(model, database());
    }

    public long insert(T model, DatabaseWrapper wrapper) {
        return getModelSaver().insert(model, wrapper);
    }

    public boolean update(T model) {
        return update(model, database());
    }

    public boolean update(T model, DatabaseWrapper wrapper) {
        return getModelSaver().update(model, wrapper);
    }

    public boolean delete(T model) {
        return delete(model, database());
    }

    public boolean delete(T model, DatabaseWrapper wrapper) {
        return getModelSaver().delete(model, wrapper);
    }

    /**
     * Reads the model's row, found by its primary key, into the model.
     */
    public void load(T model, DatabaseWrapper wrapper) {
        try (FlowCursor cursor = SQLite.select().from(getModelClass()).where(getPrimaryConditionClause(model)).query("*", wrapper)) {
            if (cursor.moveToFirst()) loadFromCursor(cursor, model);
        }
    }

    public void saveAll(Collection<T> models) {
        saveAll(models, database());
    }

    public void saveAll(Collection<T> models, DatabaseWrapper wrapper) {
        getListModelSaver().saveAll(models, wrapper);
    }

    public void insertAll(Collection<T> models) {
        insertAll(models, database());
    }

    public void insertAll(Collection<T> models, DatabaseWrapper wrapper) {
        getListModelSaver().insertAll(models, wrapper);
    }

    public void updateAll(Collection<T> models) {
        updateAll(models, database());
    }

    public void updateAll(Collection<T> models, DatabaseWrapper wrapper) {
        getListModelSaver().updateAll(models, wrapper);
    }

    public void deleteAll(Collection<T> models) {
        deleteAll(models, database());
    }

    public void deleteAll(Collection<T> models, DatabaseWrapper wrapper) {
        getListModelSaver().deleteAll(models, wrapper);
    }

    private DatabaseWrapper database() {
        return databaseDefinition.getWritableDatabase();
    }
}
