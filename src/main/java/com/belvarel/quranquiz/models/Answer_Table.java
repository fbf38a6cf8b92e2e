/*
 * Maps Answer objects to the `answer` SQLite table for DBFlow and keeps a cache of model instances
 * keyed by ID. It declares typed column properties and a non-unique index. It copies fields into
 * ContentValues or prepared statements for insert, update and delete, and fills models back from
 * cursors. Date fields pass through a DateConverter taken from the DatabaseHolder when the adapter
 * is built. Every load, save, insert and update puts the model in the cache under its ID, and both
 * delete overloads remove it first.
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
import com.raizlabs.android.dbflow.sql.language.property.IndexProperty;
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

public final class Answer_Table extends ModelAdapter<Answer> {
    /**
     * Primary Key
     */
    public static final Property<Integer> ID = new Property<Integer>(Answer.class, "ID");

    public static final Property<Integer> quizID = new Property<Integer>(Answer.class, "quizID");

    public static final Property<Integer> questionID = new Property<Integer>(Answer.class, "questionID");

    public static final Property<String> selectedAnswers = new Property<String>(Answer.class, "selectedAnswers");

    public static final Property<Boolean> correct = new Property<Boolean>(Answer.class, "correct");

    /**
     * The converter is found at query time through the adapter registered for the model class,
     * because static fields cannot read the instance field; both date properties share that one
     * converter.
     */
    public static final TypeConvertedProperty<Long, Date> createdOn = new TypeConvertedProperty<Long, Date>(Answer.class, "createdOn", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(
                        Class<?> modelClass) {
                    return ((Answer_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
                }
            });

    public static final TypeConvertedProperty<Long, Date> modifiedOn = new TypeConvertedProperty<Long, Date>(Answer.class, "modifiedOn", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(
                        Class<?> modelClass) {
                    return ((Answer_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
                }
            });

    /**
     * Same order as the table's columns and the placeholders of the compiled insert query.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID, quizID, questionID, selectedAnswers, correct, createdOn, modifiedOn};

    /**
     * Non-unique index over quizID and then questionID, so lookups by quiz, or by quiz and
     * question, can use it.
     */
    public static final IndexProperty<Answer> index_answer_questionIDIndex = new IndexProperty<Answer>("answer_questionIDIndex", false, Answer.class,
            quizID, questionID);

    private final DateConverter global_typeConverterDateConverter;

    /**
     * Expects the holder's converter for Date to be a DateConverter; the cast throws
     * ClassCastException if another kind is registered.
     */
    public Answer_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        TypeConverter typeConverter;
        typeConverter = holder.getTypeConverterForClass(Date.class);
        global_typeConverterDateConverter = (DateConverter) typeConverter;
    }

    @Override
    public final Class<Answer> getModelClass() {
        return Answer.class;
    }

    @Override
    public final Answer newInstance() {
        return new Answer();
    }

    @Override
    public final Property getProperty(String columnName) {
        // Names are backticked first, so both "quizID" and "`quizID`" resolve to the same
        // property; any other name throws.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`ID`": {
                return ID;
            }
            case "`quizID`": {
                return quizID;
            }
            case "`questionID`": {
                return questionID;
            }
            case "`selectedAnswers`": {
                return selectedAnswers;
            }
            case "`correct`": {
                return correct;
            }
            case "`createdOn`": {
                return createdOn;
            }
            case "`modifiedOn`": {
                return modifiedOn;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final void updateAutoIncrement(Answer model, Number id) {
        // Writes the database-assigned row ID back onto the model after an insert; intValue
        // truncates IDs beyond the int range.
        model.ID = id.intValue();
    }

    @Override
    public final Number getAutoIncrementingId(Answer model) {
        return model.ID;
    }

    @Override
    public final ModelSaver<Answer> createSingleModelSaver() {
        return new AutoIncrementModelSaver<Answer>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final SingleModelLoader createSingleModelLoader() {
        // Both loaders consult the model cache by the ID column, so a row already loaded resolves
        // to the cached instance.
        return new SingleKeyCacheableModelLoader<Answer>(getModelClass());
    }

    @Override
    public final ListModelLoader createListModelLoader() {
        return new SingleKeyCacheableListModelLoader<Answer>(getModelClass());
    }

    @Override
    protected CacheableListModelSaver<Answer> createListModelSaver() {
        return new CacheableListModelSaver<Answer>(getModelSaver());
    }

    @Override
    public final void load(Answer model, DatabaseWrapper wrapper) {
        // After the base load refreshes the fields from the database, the model is re-cached under
        // its ID so cached lookups see the reloaded instance.
        super.load(model, wrapper);
        // add to cache
        getModelCache().addModel(getCachingId(model), model);
    }

    @Override
    public final Object getCachingColumnValueFromModel(Answer model) {
        return model.ID;
    }

    @Override
    public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
        // Reads the ID from the row so the cache can be checked before a new model is built from
        // the cursor.
        return cursor.getInt(cursor.getColumnIndex("ID"));
    }

    @Override
    public final Object getCachingId(Answer model) {
        return getCachingColumnValueFromModel(model);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, Answer model) {

        // ID is left out so the AUTOINCREMENT column can assign it; bindToContentValues adds it
        // when a full row is needed.
        values.put("`quizID`", model.quizID);
        values.put("`questionID`", model.questionID);
        values.put("`selectedAnswers`", model.selectedAnswers);

        Boolean final_correct;
        final_correct = model.correct;
        // The boolean is stored as 1 or 0 in the INTEGER column; loadFromCursor reads it back with
        // getBoolean.
        values.put("`correct`", final_correct ? 1 : 0);

        Date final_createdOn;
        final_createdOn = model.createdOn;
        Number final_createdOn_container = null;
        // A null date is stored as SQL NULL; otherwise the converter's numeric value is stored as
        // a long.
        if (final_createdOn != null) {
            final_createdOn_container = global_typeConverterDateConverter.getDBValue(final_createdOn);
        }
        if (final_createdOn_container != null) {
            values.put("`createdOn`", final_createdOn_container.longValue());
        } else {
            values.putNull("`createdOn`");
        }

        Date final_modifiedOn;
        final_modifiedOn = model.modifiedOn;
        Number final_modifiedOn_container = null;
        if (final_modifiedOn != null) {
            final_modifiedOn_container = global_typeConverterDateConverter.getDBValue(final_modifiedOn);
        }
        if (final_modifiedOn_container != null) {
            values.put("`modifiedOn`", final_modifiedOn_container.longValue());
        } else {
            values.putNull("`modifiedOn`");
        }
    }

    @Override
    public final void bindToContentValues(ContentValues values, Answer model) {
        // Puts the key first and then reuses the insert mapping for the other six columns.
        values.put("`ID`", model.ID);
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Answer model, int start) {
        // start shifts every placeholder: with start 0 this fills ?1 to ?6 of the insert query;
        // bindToStatement passes 1 after binding ID at ?1, so quizID lands on ?2 and modifiedOn on
        // ?7 of the compiled query.
        statement.bindLong(1 + start, model.quizID);
        statement.bindLong(2 + start, model.questionID);
        statement.bindStringOrNull(3 + start, model.selectedAnswers);
        Boolean final_correct;
        final_correct = model.correct;
        statement.bindLong(4 + start, final_correct ? 1 : 0);
        Date final_createdOn;
        final_createdOn = model.createdOn;
        Number final_createdOn_container = null;
        if (final_createdOn != null) {
            final_createdOn_container = global_typeConverterDateConverter.getDBValue(final_createdOn);
        }
        statement.bindNumberOrNull(5 + start, final_createdOn_container);
        Date final_modifiedOn;
        final_modifiedOn = model.modifiedOn;
        Number final_modifiedOn_container = null;
        if (final_modifiedOn != null) {
            final_modifiedOn_container = global_typeConverterDateConverter.getDBValue(final_modifiedOn);
        }
        statement.bindNumberOrNull(6 + start, final_modifiedOn_container);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, Answer model) {
        statement.bindLong(1, model.ID);
        bindToInsertStatement(statement, model, 1);
    }


    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Answer model) {
        // Eight placeholders: ?1 to ?7 are the SET values, ID included, and ?8 is the WHERE key;
        // both hold the same ID, so the row keeps its key.
        statement.bindLong(1, model.ID);
        statement.bindLong(2, model.quizID);
        statement.bindLong(3, model.questionID);
        statement.bindStringOrNull(4, model.selectedAnswers);
        Boolean final_correct;
        final_correct = model.correct;
        statement.bindLong(5, final_correct ? 1 : 0);
        Date final_createdOn;
        final_createdOn = model.createdOn;
        Number final_createdOn_container = null;
        if (final_createdOn != null) {
            final_createdOn_container = global_typeConverterDateConverter.getDBValue(final_createdOn);
        }
        statement.bindNumberOrNull(6, final_createdOn_container);
        Date final_modifiedOn;
        final_modifiedOn = model.modifiedOn;
        Number final_modifiedOn_container = null;
        if (final_modifiedOn != null) {
            final_modifiedOn_container = global_typeConverterDateConverter.getDBValue(final_modifiedOn);
        }
        statement.bindNumberOrNull(7, final_modifiedOn_container);
        statement.bindLong(8, model.ID);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, Answer model) {
        // The delete query's only placeholder is the ID.
        statement.bindLong(1, model.ID);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Answer model) {
        // The OrDefault getters return the type's default when the column is absent or null
        // instead of throwing.
        model.ID = cursor.getIntOrDefault("ID");
        model.quizID = cursor.getIntOrDefault("quizID");
        model.questionID = cursor.getIntOrDefault("questionID");
        model.selectedAnswers = cursor.getStringOrDefault("selectedAnswers");
        // An index of -1 means the cursor's projection lacks the column; that case and a NULL
        // value both give false.
        int index_correct = cursor.getColumnIndex("correct");
        if (index_correct != -1 && !cursor.isNull(index_correct)) {
            model.correct = cursor.getBoolean(index_correct);
        } else {
            model.correct = false;
        }
        int index_createdOn = cursor.getColumnIndex("createdOn");
        if (index_createdOn != -1 && !cursor.isNull(index_createdOn)) {
            model.createdOn = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_createdOn));
        } else {
            // A missing or NULL date is passed to the converter as null, and the result is stored
            // on the model.
            model.createdOn = global_typeConverterDateConverter.getModelValue(null);
        }
        int index_modifiedOn = cursor.getColumnIndex("modifiedOn");
        if (index_modifiedOn != -1 && !cursor.isNull(index_modifiedOn)) {
            model.modifiedOn = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_modifiedOn));
        } else {
            model.modifiedOn = global_typeConverterDateConverter.getModelValue(null);
        }
    }

    @Override
    public final boolean exists(Answer model, DatabaseWrapper wrapper) {
        // An ID of 0 or below counts as not stored, so the count query runs only for models that
        // already have a positive ID.
        return model.ID > 0 && SQLite.selectCountOf()
                .from(Answer.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Answer model) {
        // The ID alone identifies a row, both here and in the delete and update queries.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(ID.eq(model.ID));
        return clause;
    }

    /**
     * The cache entry is removed before the database delete runs, so it is gone even when
     * super.delete returns false.
     */
    @Override
    public final boolean delete(Answer model) {
        // remove from cache
        getModelCache().removeModel(getCachingId(model));
        return super.delete(model);
    }

    @Override
    public final boolean delete(Answer model, DatabaseWrapper wrapper) {
        // remove from cache
        getModelCache().removeModel(getCachingId(model));
        return super.delete(model, wrapper);
    }

    @Override
    public final boolean save(Answer model) {
        // The model is cached whatever the base save returns, so a failed save still leaves it in
        // the cache.
        boolean success = super.save(model);
        // add to cache
        getModelCache().addModel(getCachingId(model), model);
        return success;
    }

    @Override
    public final long insert(Answer model) {
        // insert returns the row ID from the base class; caching happens afterwards, once
        // updateAutoIncrement has set the model's ID, so the cache key is the new ID.
        long i = super.insert(model);
        // add to cache
        getModelCache().addModel(getCachingId(model), model);
        return i;
    }

    @Override
    public final boolean update(Answer model) {
        boolean success = super.update(model);
        // add to cache
        getModelCache().addModel(getCachingId(model), model);
        return success;
    }

    @Override
    public final boolean save(Answer model, DatabaseWrapper wrapper) {
        boolean success = super.save(model, wrapper);
        // add to cache
        getModelCache().addModel(getCachingId(model), model);
        return success;
    }

    @Override
    public final long insert(Answer model, DatabaseWrapper wrapper) {
        long i = super.insert(model, wrapper);
        // add to cache
        getModelCache().addModel(getCachingId(model), model);
        return i;
    }

    @Override
    public final boolean update(Answer model, DatabaseWrapper wrapper) {
        boolean success = super.update(model, wrapper);
        // add to cache
        getModelCache().addModel(getCachingId(model), model);
        return success;
    }

    @Override
    public final boolean cachingEnabled() {
        // Turns on the model cache used by the loaders, load and the write methods;
        // createCachingColumns names the single key column.
        return true;
    }

    @Override
    public final String[] createCachingColumns() {
        return new String[]{"`ID`"};
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "ID";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Insert that carries an explicit ID, filled by bindToStatement with seven values; the
        // plain insert query leaves ID out for the database to assign.
        return "INSERT INTO `answer`(`ID`,`quizID`,`questionID`,`selectedAnswers`,`correct`,`createdOn`,`modifiedOn`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // ID is INTEGER PRIMARY KEY AUTOINCREMENT, the dates are INTEGER holding the converted
        // values, and correct is INTEGER holding 1 or 0.
        return "CREATE TABLE IF NOT EXISTS `answer`(`ID` INTEGER PRIMARY KEY AUTOINCREMENT, `quizID` INTEGER, `questionID` INTEGER, `selectedAnswers` TEXT, `correct` INTEGER, `createdOn` INTEGER, `modifiedOn` INTEGER)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `answer` WHERE `ID`=?";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `answer`(`quizID`,`questionID`,`selectedAnswers`,`correct`,`createdOn`,`modifiedOn`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getTableName() {
        return "`answer`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // The SET list rewrites ID as well, bound to the same value as the WHERE key by
        // bindToUpdateStatement.
        return "UPDATE `answer` SET `ID`=?,`quizID`=?,`questionID`=?,`selectedAnswers`=?,`correct`=?,`createdOn`=?,`modifiedOn`=? WHERE `ID`=?";
    }
}
