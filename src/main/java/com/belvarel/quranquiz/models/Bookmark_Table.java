/*
 * Maps Bookmark objects to the `bookmark` SQLite table through DBFlow's ModelAdapter. It supplies
 * the table's SQL, binds model fields to statement placeholders, reads rows back from cursors and
 * keeps a model cache keyed by the integer ID. createdOn dates are stored as Long values through a
 * DateConverter that the constructor takes from the database holder. Each save, insert, update and
 * load puts the model into the cache after the base operation runs, and each delete evicts it
 * first.
 */
package com.belvarel.quranquiz.models;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleKeyCacheableListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleKeyCacheableModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.CacheableListModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

public final class Bookmark_Table extends ModelAdapter<Bookmark> {
    public static final Property<Integer> ID = new Property(Bookmark.class, "ID");
    public static final Property<Integer> questionID = new Property(Bookmark.class, "questionID");
    /**
     * The getter looks up the registered Bookmark_Table instance when the converter is needed and
     * returns its DateConverter field, so the static property holds no converter of its own.
     */
    public static final TypeConvertedProperty<Long, Date> createdOn = new TypeConvertedProperty(Bookmark.class, "createdOn", true, new TypeConvertedProperty.TypeConverterGetter() {
        public TypeConverter getTypeConverter(Class<?> fieldType) {
            return ((Bookmark_Table) FlowManager.getInstanceAdapter(fieldType)).global_typeConverterDateConverter;
        }
    });
    /**
     * The order here matches the column order of the compiled insert and update statements, with
     * ID first.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID, questionID, createdOn};
    private final DateConverter global_typeConverterDateConverter;

    public final boolean cachingEnabled() {
        return true;
    }

    public Bookmark_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // The cast assumes the holder registered a DateConverter for Date; this one instance
        // serves both binding and cursor reading.
        this.global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    public final Class<Bookmark> getModelClass() {
        return Bookmark.class;
    }

    public final Bookmark newInstance() {
        return new Bookmark();
    }

    public final String[] createCachingColumns() {
        // ID is the single cache key, so getCachingColumnValueFromModel and
        // getCachingColumnValueFromCursor must yield the same Integer for one row for
        // cursor-loaded and in-memory models to share an entry.
        return new String[]{"`ID`"};
    }

    public final Property getProperty(String columnName) {
        // Quoting first lets both ID and `ID` match; any name other than the three columns throws
        // instead of returning null.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`ID`":
                return ID;
            case "`questionID`":
                return questionID;
            case "`createdOn`":
                return createdOn;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final void updateAutoIncrement(Bookmark model, Number id) {
        // This receives the generated row id after an insert; intValue narrows it, so ids must fit
        // in an int.
        model.ID = id.intValue();
    }

    public final Number getAutoIncrementingId(Bookmark model) {
        return Integer.valueOf(model.ID);
    }

    public final String getAutoIncrementingColumnName() {
        return "ID";
    }

    public final ModelSaver<Bookmark> createSingleModelSaver() {
        // Works with updateAutoIncrement and getAutoIncrementingColumnName so that a new row's
        // generated ID is written back into the model.
        return new AutoIncrementModelSaver();
    }

    protected CacheableListModelSaver<Bookmark> createListModelSaver() {
        return new CacheableListModelSaver<>(getModelSaver());
    }

    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    public final SingleModelLoader createSingleModelLoader() {
        return new SingleKeyCacheableModelLoader(getModelClass());
    }

    public final ListModelLoader createListModelLoader() {
        return new SingleKeyCacheableListModelLoader(getModelClass());
    }

    public final void load(Bookmark model, DatabaseWrapper wrapper) {
        super.load(model, wrapper);
        // The model is cached after the base load, so the key is the ID as refreshed from the
        // database.
        getModelCache().addModel(getCachingId(model), model);
    }

    public final Object getCachingColumnValueFromModel(Bookmark model) {
        return Integer.valueOf(model.ID);
    }

    public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
        return Integer.valueOf(cursor.getInt(cursor.getColumnIndex("ID")));
    }

    public final Object getCachingId(Bookmark model) {
        return getCachingColumnValueFromModel(model);
    }

    public final String getCompiledStatementQuery() {
        return "INSERT INTO `bookmark`(`ID`,`questionID`,`createdOn`) VALUES (?,?,?)";
    }

    /**
     * start shifts every placeholder index. With start 0 this fills the two-column insert
     * statement: questionID at 1, createdOn at 2. bindToStatement passes 1, so the same values
     * land at 2 and 3 after ID.
     */
    public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, Bookmark model, int start) {
        sqLiteStatement.bindLong(1 + start, model.questionID);
        Date date = model.createdOn;
        // A null date binds SQL NULL without calling the converter; otherwise the converter's Long
        // is bound.
        sqLiteStatement.bindNumberOrNull(2 + start, date != null ? this.global_typeConverterDateConverter.getDBValue(date) : null);
    }

    public final void bindToContentValues(ContentValues contentValues, Bookmark model) {
        contentValues.put("`ID`", Integer.valueOf(model.ID));
        // Full-row content values differ from the insert values only by the ID entry added here.
        bindToInsertValues(contentValues, model);
    }

    public final void bindToStatement(DatabaseStatement sqLiteStatement, Bookmark model) {
        sqLiteStatement.bindLong(1, model.ID);
        bindToInsertStatement(sqLiteStatement, model, 1);
    }

    public final void bindToInsertValues(ContentValues contentValues, Bookmark model) {
        contentValues.put("`questionID`", Integer.valueOf(model.questionID));
        Date date = model.createdOn;
        contentValues.put("`createdOn`", date != null ? this.global_typeConverterDateConverter.getDBValue(date) : null);
    }

    public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, Bookmark model) {
        sqLiteStatement.bindLong(1, model.ID);
        sqLiteStatement.bindLong(2, model.questionID);
        Date date = model.createdOn;
        sqLiteStatement.bindNumberOrNull(3, date != null ? this.global_typeConverterDateConverter.getDBValue(date) : null);
        // ID is bound twice: slot 1 feeds SET `ID`=? and slot 4 feeds WHERE `ID`=?, so the matched
        // row keeps the same key.
        sqLiteStatement.bindLong(4, model.ID);
    }

    public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, Bookmark model) {
        sqLiteStatement.bindLong(1, model.ID);
    }

    public final String getUpdateStatementQuery() {
        return "UPDATE `bookmark` SET `ID`=?,`questionID`=?,`createdOn`=? WHERE `ID`=?";
    }

    public final String getDeleteStatementQuery() {
        return "DELETE FROM `bookmark` WHERE `ID`=?";
    }

    public final String getInsertStatementQuery() {
        return "INSERT INTO `bookmark`(`questionID`,`createdOn`) VALUES (?,?)";
    }

    public final void loadFromCursor(FlowCursor cursor, Bookmark model) {
        // The OrDefault readers give a default rather than failing when a column is absent from
        // the cursor or is null.
        model.ID = cursor.getIntOrDefault("ID");
        model.questionID = cursor.getIntOrDefault("questionID");
        int index_createdOn = cursor.getColumnIndex("createdOn");
        // An index of -1 means the query did not select createdOn. That case and SQL NULL both go
        // to the converter with null instead of reading a long.
        if (index_createdOn == -1 || cursor.isNull(index_createdOn)) {
            model.createdOn = this.global_typeConverterDateConverter.getModelValue(null);
        } else {
            model.createdOn = this.global_typeConverterDateConverter.getModelValue(Long.valueOf(cursor.getLong(index_createdOn)));
        }
    }

    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `bookmark`(`ID` INTEGER PRIMARY KEY AUTOINCREMENT, `questionID` INTEGER, `createdOn` INTEGER)";
    }

    public final boolean exists(Bookmark model, DatabaseWrapper wrapper) {
        // An ID of 0 or below returns false without a query, so an unsaved bookmark with ID 0
        // counts as absent. Otherwise this counts the rows that match the primary clause.
        return model.ID > 0 && SQLite.selectCountOf(new IProperty[0]).from(Bookmark.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    public final OperatorGroup getPrimaryConditionClause(Bookmark model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(ID.eq(Integer.valueOf(model.ID)));
        return clause;
    }

    public final String getTableName() {
        return "`bookmark`";
    }

    public final boolean delete(Bookmark model) {
        // The entry is evicted under the model's current ID before the base delete runs.
        getModelCache().removeModel(getCachingId(model));
        return super.delete(model);
    }

    public final boolean delete(Bookmark model, DatabaseWrapper wrapper) {
        getModelCache().removeModel(getCachingId(model));
        return super.delete(model, wrapper);
    }

    public final boolean save(Bookmark model) {
        // The model is cached after super.save, so an ID generated by an insert is the key used:
        // for example 0 becomes 7 and the entry is stored under 7. The model is added whatever
        // success holds.
        boolean success = super.save(model);
        getModelCache().addModel(getCachingId(model), model);
        return success;
    }

    public final long insert(Bookmark model) {
        // The cache key is read after the base insert has filled in the generated ID.
        long rowId = super.insert(model);
        getModelCache().addModel(getCachingId(model), model);
        return rowId;
    }

    public final boolean update(Bookmark model) {
        boolean success = super.update(model);
        getModelCache().addModel(getCachingId(model), model);
        return success;
    }

    public final boolean save(Bookmark model, DatabaseWrapper wrapper) {
        // Same order as the single-argument save: persist through the given wrapper first, then
        // cache under the resulting ID.
        boolean success = super.save(model, wrapper);
        getModelCache().addModel(getCachingId(model), model);
        return success;
    }

    public final long insert(Bookmark model, DatabaseWrapper wrapper) {
        long rowId = super.insert(model, wrapper);
        getModelCache().addModel(getCachingId(model), model);
        return rowId;
    }

    public final boolean update(Bookmark model, DatabaseWrapper wrapper) {
        boolean success = super.update(model, wrapper);
        getModelCache().addModel(getCachingId(model), model);
        return success;
    }
}
