/*
 * Maps Choice objects, each an answer option with questionID, English and Urdu text and a correct
 * flag, to the `choice` SQLite table through DBFlow's ModelAdapter. It builds the table's SQL,
 * binds fields to statement placeholders in a fixed column order, and fills models from cursors.
 * The correct flag is stored as an integer, 1 or 0. A cache keyed by the integer ID is filled
 * after each load, save, insert and update, and is cleared for a model before each delete.
 */
package com.belvarel.quranquiz.models;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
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

public final class Choice_Table extends ModelAdapter<Choice> {
    public static final Property<Boolean> correct = new Property(Choice.class, "correct");
    public static final Property<String> englishText = new Property(Choice.class, "englishText");
    public static final Property<Integer> ID = new Property(Choice.class, "ID");
    public static final Property<Integer> questionID = new Property(Choice.class, "questionID");
    public static final Property<String> urduText = new Property(Choice.class, "urduText");
    /**
     * This order (ID, questionID, englishText, urduText, correct) matches the placeholder order of
     * the compiled and update statements, not the alphabetical order of the field declarations
     * above.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID, questionID, englishText, urduText, correct};

    public final boolean cachingEnabled() {
        return true;
    }

    public Choice_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    public final Class<Choice> getModelClass() {
        return Choice.class;
    }

    public final Choice newInstance() {
        return new Choice();
    }

    public final String[] createCachingColumns() {
        // The single cache key column; the model and cursor lookups below both produce an Integer
        // from ID so that their keys compare equal.
        return new String[]{"`ID`"};
    }

    public final Property getProperty(String columnName) {
        // Both quoted and unquoted names match after quoting; an unknown column name throws.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`ID`":
                return ID;
            case "`questionID`":
                return questionID;
            case "`englishText`":
                return englishText;
            case "`urduText`":
                return urduText;
            case "`correct`":
                return correct;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final void updateAutoIncrement(Choice model, Number id) {
        // The generated id is narrowed to int when stored back into the model after an insert.
        model.ID = id.intValue();
    }

    public final Number getAutoIncrementingId(Choice model) {
        return Integer.valueOf(model.ID);
    }

    public final String getAutoIncrementingColumnName() {
        return "ID";
    }

    public final ModelSaver<Choice> createSingleModelSaver() {
        return new AutoIncrementModelSaver();
    }

    protected CacheableListModelSaver<Choice> createListModelSaver() {
        return new CacheableListModelSaver<>(getModelSaver());
    }

    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    public final SingleModelLoader createSingleModelLoader() {
        // The cacheable loaders key on the single ID column, so loading a row whose ID is already
        // cached goes through that cache.
        return new SingleKeyCacheableModelLoader(getModelClass());
    }

    public final ListModelLoader createListModelLoader() {
        return new SingleKeyCacheableListModelLoader(getModelClass());
    }

    public final void load(Choice model, DatabaseWrapper wrapper) {
        super.load(model, wrapper);
        // The model is cached once the base load has refreshed its fields, keyed by the reloaded
        // ID.
        getModelCache().addModel(getCachingId(model), model);
    }

    public final Object getCachingColumnValueFromModel(Choice model) {
        return Integer.valueOf(model.ID);
    }

    public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
        return Integer.valueOf(cursor.getInt(cursor.getColumnIndex("ID")));
    }

    public final Object getCachingId(Choice model) {
        return getCachingColumnValueFromModel(model);
    }

    public final String getCompiledStatementQuery() {
        return "INSERT INTO `choice`(`ID`,`questionID`,`englishText`,`urduText`,`correct`) VALUES (?,?,?,?,?)";
    }

    /**
     * With start 0 this fills the four-slot insert statement. bindToStatement passes 1 so the
     * values follow ID in the compiled statement: questionID at 2 through correct at 5. Null texts
     * bind SQL NULL, and correct is written as 1 for true and 0 for false.
     */
    public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, Choice model, int start) {
        sqLiteStatement.bindLong(1 + start, model.questionID);
        sqLiteStatement.bindStringOrNull(2 + start, model.englishText);
        sqLiteStatement.bindStringOrNull(3 + start, model.urduText);
        sqLiteStatement.bindLong(4 + start, model.correct ? 1 : 0);
    }

    public final void bindToContentValues(ContentValues contentValues, Choice model) {
        contentValues.put("`ID`", Integer.valueOf(model.ID));
        // Puts ID and then the shared insert values, so full-row values carry all five columns.
        bindToInsertValues(contentValues, model);
    }

    public final void bindToStatement(DatabaseStatement sqLiteStatement, Choice model) {
        sqLiteStatement.bindLong(1, model.ID);
        bindToInsertStatement(sqLiteStatement, model, 1);
    }

    public final void bindToInsertValues(ContentValues contentValues, Choice model) {
        contentValues.put("`questionID`", Integer.valueOf(model.questionID));
        contentValues.put("`englishText`", model.englishText);
        contentValues.put("`urduText`", model.urduText);
        // The boolean is stored as Integer 1 or 0 to match the INTEGER column.
        contentValues.put("`correct`", Integer.valueOf(model.correct ? 1 : 0));
    }

    public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, Choice model) {
        sqLiteStatement.bindLong(1, model.ID);
        sqLiteStatement.bindLong(2, model.questionID);
        sqLiteStatement.bindStringOrNull(3, model.englishText);
        sqLiteStatement.bindStringOrNull(4, model.urduText);
        sqLiteStatement.bindLong(5, model.correct ? 1 : 0);
        // The ID appears in both SET and WHERE, so the update has six slots for five columns; slot
        // 6 selects the row.
        sqLiteStatement.bindLong(6, model.ID);
    }

    public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, Choice model) {
        sqLiteStatement.bindLong(1, model.ID);
    }

    public final String getUpdateStatementQuery() {
        return "UPDATE `choice` SET `ID`=?,`questionID`=?,`englishText`=?,`urduText`=?,`correct`=? WHERE `ID`=?";
    }

    public final String getDeleteStatementQuery() {
        return "DELETE FROM `choice` WHERE `ID`=?";
    }

    public final String getInsertStatementQuery() {
        return "INSERT INTO `choice`(`questionID`,`englishText`,`urduText`,`correct`) VALUES (?,?,?,?)";
    }

    public final void loadFromCursor(FlowCursor cursor, Choice model) {
        // Missing or null integer and text columns fall back to the OrDefault values instead of
        // failing.
        model.ID = cursor.getIntOrDefault("ID");
        model.questionID = cursor.getIntOrDefault("questionID");
        model.englishText = cursor.getStringOrDefault("englishText");
        model.urduText = cursor.getStringOrDefault("urduText");
        int index_correct = cursor.getColumnIndex("correct");
        // A column that was not selected (index -1) and an SQL NULL are treated the same way.
        boolean missing = index_correct == -1 || cursor.isNull(index_correct);
        // correct is reset to false first, so a missing value never keeps a stale true from an
        // earlier load of the same object.
        model.correct = false;
        if (!missing) {
            model.correct = cursor.getBoolean(index_correct);
        }
    }

    public final boolean exists(Choice model, DatabaseWrapper wrapper) {
        // Non-positive IDs are reported as absent without running a query; this guards new,
        // unsaved choices whose ID is still 0.
        return model.ID > 0 && SQLite.selectCountOf(new IProperty[0]).from(Choice.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    public final OperatorGroup getPrimaryConditionClause(Choice model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(ID.eq(Integer.valueOf(model.ID)));
        return clause;
    }

    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `choice`(`ID` INTEGER PRIMARY KEY AUTOINCREMENT, `questionID` INTEGER, `englishText` TEXT, `urduText` TEXT, `correct` INTEGER)";
    }

    public final String getTableName() {
        return "`choice`";
    }

    public final boolean delete(Choice model) {
        // Evicts the cached model by its current ID before the row is deleted.
        getModelCache().removeModel(getCachingId(model));
        return super.delete(model);
    }

    public final boolean delete(Choice model, DatabaseWrapper wrapper) {
        getModelCache().removeModel(getCachingId(model));
        return super.delete(model, wrapper);
    }

    public final boolean save(Choice model) {
        // Caching follows the base save so that the key is the ID after any insert has assigned
        // it; the model is cached whatever success holds.
        boolean success = super.save(model);
        getModelCache().addModel(getCachingId(model), model);
        return success;
    }

    public final long insert(Choice model) {
        // The key is taken after the base insert has written the generated ID into the model.
        long rowId = super.insert(model);
        getModelCache().addModel(getCachingId(model), model);
        return rowId;
    }

    public final boolean update(Choice model) {
        boolean success = super.update(model);
        getModelCache().addModel(getCachingId(model), model);
        return success;
    }

    public final boolean save(Choice model, DatabaseWrapper wrapper) {
        boolean success = super.save(model, wrapper);
        getModelCache().addModel(getCachingId(model), model);
        return success;
    }

    public final long insert(Choice model, DatabaseWrapper wrapper) {
        long rowId = super.insert(model, wrapper);
        getModelCache().addModel(getCachingId(model), model);
        return rowId;
    }

    public final boolean update(Choice model, DatabaseWrapper wrapper) {
        // Same as the other update: run the base update through the wrapper, then refresh the
        // cache entry under the model's ID.
        boolean success = super.update(model, wrapper);
        getModelCache().addModel(getCachingId(model), model);
        return success;
    }
}
