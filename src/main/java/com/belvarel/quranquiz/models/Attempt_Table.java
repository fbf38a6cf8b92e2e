/*
 * Maps Attempt objects to and from the `attempt` SQLite table for DBFlow, and cascades each write
 * to the attempt's Answer list. It supplies typed column properties for building queries, the
 * table's DDL, and the insert, update and delete SQL. It also binds model fields to ContentValues
 * or prepared statements by position, and fills models from cursor rows in loadFromCursor. The
 * save, insert, update and load overrides add the model to a cache keyed by its auto-increment ID,
 * and the delete overrides remove it. Dates are stored as INTEGER through a DateConverter taken
 * from the database holder in the constructor.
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

/**
 * Instance methods rely on global_typeConverterDateConverter, so date columns can only be
 * converted once an adapter has been built with a holder.
 */
public final class Attempt_Table extends ModelAdapter<Attempt> {

  /**
   * Holds the column definitions for {@link Attempt}
   */
  public static final Property<Integer> ID = new Property<>(Attempt.class, "ID");

  public static final Property<String> name = new Property<>(Attempt.class, "name");

  public static final Property<String> email = new Property<>(Attempt.class, "email");

  public static final Property<String> mobile = new Property<>(Attempt.class, "mobile");

  public static final Property<Integer> quizID = new Property<>(Attempt.class, "quizID");

  /**
   * The date converter is an instance field, but these properties are static. The getter therefore
   * fetches it when used, by asking FlowManager for the adapter registered for the table class and
   * casting it to this type.
   */
  public static final TypeConvertedProperty<Long, Date> startedOn = new TypeConvertedProperty<Long, Date>((Class<?>) Attempt.class, "startedOn", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> table) {
          return ((Attempt_Table) FlowManager.getInstanceAdapter(table)).global_typeConverterDateConverter;
        }
      });

  public static final TypeConvertedProperty<Long, Date> modifiedOn = new TypeConvertedProperty<Long, Date>((Class<?>) Attempt.class, "modifiedOn", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> table) {
          return ((Attempt_Table) FlowManager.getInstanceAdapter(table)).global_typeConverterDateConverter;
        }
      });

  public static final TypeConvertedProperty<Long, Date> submittedOn = new TypeConvertedProperty<Long, Date>((Class<?>) Attempt.class, "submittedOn", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> table) {
          return ((Attempt_Table) FlowManager.getInstanceAdapter(table)).global_typeConverterDateConverter;
        }
      });

  public static final Property<Boolean> submitted = new Property<>(Attempt.class, "submitted");

  public static final Property<String> questionIDs = new Property<>(Attempt.class, "questionIDs");

  public static final Property<String> serverID = new Property<>(Attempt.class, "serverID");

  public static final Property<String> userServerID = new Property<>(Attempt.class, "userServerID");


  /**
   * The order matches the columns of the CREATE TABLE statement and of the compiled insert, with
   * ID first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID, name, email, mobile, quizID, startedOn, modifiedOn, submittedOn, submitted, questionIDs, serverID, userServerID};

  /**
   * The false argument makes these two indexes non-unique, so many attempts may share a quizID or
   * serverID.
   */
  public static final IndexProperty<Attempt> index_attempt_quizIDIndex = new IndexProperty<>("attempt_quizIDIndex", false, Attempt.class
      , quizID);

  public static final IndexProperty<Attempt> index_attempt_serverIDIndex = new IndexProperty<>("attempt_serverIDIndex", false, Attempt.class
      , serverID);

  /**
   * An ID of zero or less counts as not yet stored; exists relies on this to skip its query.
   */
  @Override
  public final Number getAutoIncrementingId(Attempt model) {
    return model.ID;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "ID";
  }

  /**
   * The cache is keyed by the ID column alone, matching getCachingColumnValueFromModel and
   * getCachingColumnValueFromCursor.
   */
  @Override
  public final String[] createCachingColumns() {
    return new String[]{
        ID.getQuery()
    };
  }

  /**
   * Fetched once per adapter and shared by every date bind and read below.
   */
  private final DateConverter global_typeConverterDateConverter;

  public Attempt_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  /**
   * Receives the row id assigned by SQLite after an insert. intValue keeps only the low 32 bits,
   * so an ID above Integer.MAX_VALUE would wrap.
   */
  @Override
  public final void updateAutoIncrement(Attempt model, Number id) {
    model.ID = id.intValue();
  }


  @Override
  public final Class<Attempt> getModelClass() {
    return Attempt.class;
  }

  @Override
  public final String getTableName() {
    return "`attempt`";
  }

  @Override
  public final Attempt newInstance() {
    return new Attempt();
  }

  /**
   * Turns on the model cache that the load, save, insert, update and delete overrides and the
   * cacheable loaders use.
   */
  @Override
  public final boolean cachingEnabled() {
    return true;
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded adds backticks only when they are missing, so both "name" and "`name`" reach
    // the `name` case. Any name not in the table falls through to the exception.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`ID`": {
        return ID;
      }
      case "`name`": {
        return name;
      }
      case "`email`": {
        return email;
      }
      case "`mobile`": {
        return mobile;
      }
      case "`quizID`": {
        return quizID;
      }
      case "`startedOn`": {
        return startedOn;
      }
      case "`modifiedOn`": {
        return modifiedOn;
      }
      case "`submittedOn`": {
        return submittedOn;
      }
      case "`submitted`": {
        return submitted;
      }
      case "`questionIDs`": {
        return questionIDs;
      }
      case "`serverID`": {
        return serverID;
      }
      case "`userServerID`": {
        return userServerID;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes repeated creation harmless. Dates and the submitted flag are stored as
    // INTEGER, and ID is the autoincrement primary key.
    return "CREATE TABLE IF NOT EXISTS `attempt`(`ID` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `email` TEXT, `mobile` TEXT, `quizID` INTEGER, `startedOn` INTEGER, `modifiedOn` INTEGER, `submittedOn` INTEGER, `submitted` INTEGER, `questionIDs` TEXT, `serverID` TEXT, `userServerID` TEXT)";
  }

  /**
   * Leaves out ID so SQLite assigns it on insert. A null date is stored as NULL rather than being
   * passed to the converter.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, Attempt model) {

    values.put("`name`", model.name);

    values.put("`email`", model.email);

    // mobile is read through its getter here and written through setMobile in loadFromCursor,
    // unlike the other fields, which are accessed directly.
    values.put("`mobile`", model.getMobile());

    values.put("`quizID`", model.quizID);

    values.put("`startedOn`", model.startedOn != null ? global_typeConverterDateConverter.getDBValue(model.startedOn) : null);

    values.put("`modifiedOn`", model.modifiedOn != null ? global_typeConverterDateConverter.getDBValue(model.modifiedOn) : null);

    values.put("`submittedOn`", model.submittedOn != null ? global_typeConverterDateConverter.getDBValue(model.submittedOn) : null);

    // Stored as 1 for true and 0 for false, which loadFromCursor reads back with getBoolean.
    values.put("`submitted`", model.submitted ? 1 : 0);

    values.put("`questionIDs`", model.questionIDs);

    values.put("`serverID`", model.serverID);

    values.put("`userServerID`", model.userServerID);
  }

  /**
   * Used for full-row writes, where ID is present along with every column bindToInsertValues adds.
   */
  @Override
  public final void bindToContentValues(ContentValues values, Attempt model) {
    values.put("`ID`", model.ID);
    bindToInsertValues(values, model);
  }

  /**
   * Positions are offset by start. With start 0, name binds to 1 and userServerID to 11, matching
   * the eleven placeholders of getInsertStatementQuery. With start 1, they shift to 2 through 12
   * after ID.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Attempt model, int start) {
    statement.bindStringOrNull(1 + start, model.name);
    statement.bindStringOrNull(2 + start, model.email);
    statement.bindStringOrNull(3 + start, model.getMobile());
    statement.bindLong(4 + start, (long) model.quizID);
    statement.bindNumberOrNull(5 + start, model.startedOn != null ? global_typeConverterDateConverter.getDBValue(model.startedOn) : null);
    statement.bindNumberOrNull(6 + start, model.modifiedOn != null ? global_typeConverterDateConverter.getDBValue(model.modifiedOn) : null);
    statement.bindNumberOrNull(7 + start, model.submittedOn != null ? global_typeConverterDateConverter.getDBValue(model.submittedOn) : null);
    statement.bindLong(8 + start, (long) (model.submitted ? 1 : 0));
    statement.bindStringOrNull(9 + start, model.questionIDs);
    statement.bindStringOrNull(10 + start, model.serverID);
    statement.bindStringOrNull(11 + start, model.userServerID);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Attempt model) {
    statement.bindLong(1, (long) model.ID);
    // ID takes position 1 and the other columns start at 2, matching the twelve placeholders of
    // getCompiledStatementQuery.
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * Binds thirteen parameters. Positions 1 to 12 are the SET values in column order, and 13 is the
   * WHERE `ID`=? key. Both 1 and 13 carry the current ID, so the row keeps its key.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Attempt model) {
    statement.bindLong(1, (long) model.ID);
    statement.bindStringOrNull(2, model.name);
    statement.bindStringOrNull(3, model.email);
    statement.bindStringOrNull(4, model.getMobile());
    statement.bindLong(5, (long) model.quizID);
    statement.bindNumberOrNull(6, model.startedOn != null ? global_typeConverterDateConverter.getDBValue(model.startedOn) : null);
    statement.bindNumberOrNull(7, model.modifiedOn != null ? global_typeConverterDateConverter.getDBValue(model.modifiedOn) : null);
    statement.bindNumberOrNull(8, model.submittedOn != null ? global_typeConverterDateConverter.getDBValue(model.submittedOn) : null);
    statement.bindLong(9, (long) (model.submitted ? 1 : 0));
    statement.bindStringOrNull(10, model.questionIDs);
    statement.bindStringOrNull(11, model.serverID);
    statement.bindStringOrNull(12, model.userServerID);
    statement.bindLong(13, (long) model.ID);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Attempt model) {
    statement.bindLong(1, (long) model.ID);
  }

  /**
   * The getXOrDefault reads fill defaults when a column is missing or NULL, for example 0 for ID
   * and quizID. The date and boolean columns are checked explicitly, using getColumnIndex and
   * isNull.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, Attempt model) {
    model.ID = cursor.getIntOrDefault("ID");
    model.name = cursor.getStringOrDefault("name");
    model.email = cursor.getStringOrDefault("email");
    model.setMobile(cursor.getStringOrDefault("mobile"));
    model.quizID = cursor.getIntOrDefault("quizID");
    int index_startedOn = cursor.getColumnIndex("startedOn");
    if (index_startedOn != -1 && !cursor.isNull(index_startedOn)) {
      model.startedOn = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_startedOn));
    } else {
      // A missing or NULL date column is still passed through the converter, as a null Long, so
      // the field gets whatever it returns for null.
      model.startedOn = global_typeConverterDateConverter.getModelValue((Long) null);
    }
    int index_modifiedOn = cursor.getColumnIndex("modifiedOn");
    if (index_modifiedOn != -1 && !cursor.isNull(index_modifiedOn)) {
      model.modifiedOn = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_modifiedOn));
    } else {
      model.modifiedOn = global_typeConverterDateConverter.getModelValue((Long) null);
    }
    int index_submittedOn = cursor.getColumnIndex("submittedOn");
    if (index_submittedOn != -1 && !cursor.isNull(index_submittedOn)) {
      model.submittedOn = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_submittedOn));
    } else {
      model.submittedOn = global_typeConverterDateConverter.getModelValue((Long) null);
    }
    int index_submitted = cursor.getColumnIndex("submitted");
    if (index_submitted != -1 && !cursor.isNull(index_submitted)) {
      model.submitted = cursor.getBoolean(index_submitted);
    } else {
      // A missing or NULL flag reads as not submitted.
      model.submitted = false;
    }
    model.questionIDs = cursor.getStringOrDefault("questionIDs");
    model.serverID = cursor.getStringOrDefault("serverID");
    model.userServerID = cursor.getStringOrDefault("userServerID");
    // Called after every column has been set, so ID and the other fields are already filled when
    // getAnswers runs; its return value is not used here.
    model.getAnswers();
  }

  @Override
  public final boolean exists(Attempt model, DatabaseWrapper wrapper) {
    // When ID is zero or less the check short-circuits to false without counting rows. Otherwise
    // it counts rows matching the primary-key clause.
    return model.ID > 0 && SQLite.selectCountOf()
      .from(Attempt.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Attempt model) {
    // The clause is ID = model.ID, used by exists and shared with the base adapter's primary-key
    // operations.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(ID.eq(model.ID));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out ID so the autoincrement key is generated. Its placeholders line up with
    // bindToInsertStatement at start 0.
    return "INSERT INTO `attempt`(`name`,`email`,`mobile`,`quizID`,`startedOn`,`modifiedOn`,`submittedOn`,`submitted`,`questionIDs`,`serverID`,`userServerID`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `attempt`(`ID`,`name`,`email`,`mobile`,`quizID`,`startedOn`,`modifiedOn`,`submittedOn`,`submitted`,`questionIDs`,`serverID`,`userServerID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Its placeholder order must stay in step with bindToUpdateStatement.
    return "UPDATE `attempt` SET `ID`=?,`name`=?,`email`=?,`mobile`=?,`quizID`=?,`startedOn`=?,`modifiedOn`=?,`submittedOn`=?,`submitted`=?,`questionIDs`=?,`serverID`=?,`userServerID`=? WHERE `ID`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `attempt` WHERE `ID`=?";
  }

  @Override
  public final Object getCachingColumnValueFromModel(Attempt model) {
    return model.ID;
  }

  @Override
  public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
    // Reads the key straight from the row, so a cached instance can be found before a new model is
    // built.
    return cursor.getInt(cursor.getColumnIndex("ID"));
  }

  @Override
  public final Object getCachingId(Attempt model) {
    return getCachingColumnValueFromModel(model);
  }

  /**
   * Only this overload caches the loaded model, under its ID.
   */
  @Override
  public final void load(Attempt model, DatabaseWrapper wrapper) {
    super.load(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final boolean delete(Attempt model) {
    // The cache entry is dropped before the row delete, so it is gone even if super.delete fails.
    getModelCache().removeModel(getCachingId(model));
    boolean successful = super.delete(model);

    // Answers are deleted whenever the list is non-null, whatever the attempt delete returned. The
    // list is then set to null on the model in either case.
    if (model.getAnswers() != null) {
      FlowManager.getModelAdapter(Answer.class)
        .deleteAll(model.getAnswers());
    }
    model.setAnswers(null);
    return successful;
  }

  @Override
  public final boolean delete(Attempt model, DatabaseWrapper wrapper) {
    // Same order as the overload above, but the answer deletes run on the given wrapper.
    getModelCache().removeModel(getCachingId(model));
    boolean successful = super.delete(model, wrapper);

    if (model.getAnswers() != null) {
      FlowManager.getModelAdapter(Answer.class)
        .deleteAll(model.getAnswers(), wrapper);
    }
    model.setAnswers(null);
    return successful;
  }

  @Override
  public final boolean save(Attempt model, DatabaseWrapper wrapper) {
    // The attempt row is written first, then cached, then its answers are saved on the same
    // wrapper. The returned value reflects only the attempt's own save.
    boolean retVal = super.save(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
    if (model.getAnswers() != null) {
      FlowManager.getModelAdapter(Answer.class)
        .saveAll(model.getAnswers(), wrapper);
    }
    return retVal;
  }

  @Override
  public final boolean save(Attempt model) {
    // Follows the same order as the wrapper overload, without a supplied wrapper.
    boolean retVal = super.save(model);
    getModelCache().addModel(getCachingId(model), model);
    if (model.getAnswers() != null) {
      FlowManager.getModelAdapter(Answer.class)
        .saveAll(model.getAnswers());
    }
    return retVal;
  }

  @Override
  public final long insert(Attempt model) {
    // Caching comes after super.insert. By then the auto-increment saver has written the new row
    // id into model.ID, so a fresh attempt with ID 0 is cached under its assigned key. The
    // returned row id does not reflect the answer inserts.
    long insertValue = super.insert(model);
    getModelCache().addModel(getCachingId(model), model);
    if (model.getAnswers() != null) {
      FlowManager.getModelAdapter(Answer.class)
        .insertAll(model.getAnswers());
    }
    return insertValue;
  }

  @Override
  public final long insert(Attempt model, DatabaseWrapper wrapper) {
    // Same order as the overload above, with the answer inserts on the given wrapper.
    long insertValue = super.insert(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
    if (model.getAnswers() != null) {
      FlowManager.getModelAdapter(Answer.class)
        .insertAll(model.getAnswers(), wrapper);
    }
    return insertValue;
  }

  @Override
  public final boolean update(Attempt model, DatabaseWrapper wrapper) {
    // The attempt is updated and cached, then each answer is updated on the wrapper. The result
    // covers the attempt only.
    boolean updateValue = super.update(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
    if (model.getAnswers() != null) {
      FlowManager.getModelAdapter(Answer.class)
        .updateAll(model.getAnswers(), wrapper);
    }
    return updateValue;
  }

  @Override
  public final boolean update(Attempt model) {
    // Same steps as the wrapper overload.
    boolean updateValue = super.update(model);
    getModelCache().addModel(getCachingId(model), model);
    if (model.getAnswers() != null) {
      FlowManager.getModelAdapter(Answer.class)
        .updateAll(model.getAnswers());
    }
    return updateValue;
  }

  @Override
  public final ListModelLoader createListModelLoader() {
    // Both loaders look up models in the ID-keyed cache from getCachingColumnValueFromCursor
    // before building new instances.
    return new SingleKeyCacheableListModelLoader<>(getModelClass());
  }

  @Override
  public final SingleModelLoader createSingleModelLoader() {
    return new SingleKeyCacheableModelLoader<>(getModelClass());
  }

  @Override
  public final ModelSaver<Attempt> createSingleModelSaver() {
    // The auto-increment saver inserts without ID and writes the generated key back through
    // updateAutoIncrement.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  protected CacheableListModelSaver<Attempt> createListModelSaver() {
    // List saves go through the single-model saver, wrapped so that each saved model is also
    // placed in the cache.
    return new CacheableListModelSaver<Attempt>(getModelSaver());
  }

  /**
   * Returns the shared static array itself, not a copy, so callers must not modify it.
   */
  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }
}
