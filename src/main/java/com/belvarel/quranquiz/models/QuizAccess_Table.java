/*
 * Maps QuizAccess objects to the `quiz_access` table for DBFlow. It declares typed column
 * properties for building queries, binds a model's four fields to the insert, update and delete
 * statements in a fixed column order, and fills a model back from a cursor. Each load, save,
 * insert and update also puts the model into the adapter's model cache under its ID. Each delete
 * removes the model from the cache before the row is deleted. The `shownOn` Date is stored as a
 * Long through the DateConverter taken from the database holder in the constructor.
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
import com.raizlabs.android.dbflow.sql.saveable.CacheableListModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

public final class QuizAccess_Table extends ModelAdapter<QuizAccess> {
  /**
   * Primary Key
   */
  public static final Property<Integer> ID = new Property<Integer>(QuizAccess.class, "ID");

  public static final Property<Boolean> visible = new Property<Boolean>(QuizAccess.class, "visible");

  /**
   * A type-converted column: when a query compares against it, the getter looks up the registered
   * adapter for the model class and returns that adapter's dateConverter, so a Date value is
   * turned into the stored Long. The cast requires that adapter to be a QuizAccess_Table.
   */
  public static final TypeConvertedProperty<Long, Date> shownOn = new TypeConvertedProperty<Long, Date>(QuizAccess.class,
      "shownOn", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(
            Class<?> modelClass) {
          return ((QuizAccess_Table)FlowManager.getInstanceAdapter(
              modelClass)).dateConverter;
        }
      });

  public static final Property<Long> minVersion = new Property<Long>(QuizAccess.class, "minVersion");

  /**
   * The order matches the column order of the INSERT and UPDATE queries at the end of the class.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID,visible,shownOn,minVersion};

  /**
   * Converts Date to Long on every write and Long back to Date on every read. It is set once, in
   * the constructor.
   */
  private final DateConverter dateConverter;

  public QuizAccess_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The holder must have a converter registered for Date, and it must be a DateConverter, or
    // this cast fails when the adapter is built.
    dateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<QuizAccess> getModelClass() {
    return QuizAccess.class;
  }

  @Override
  public final QuizAccess newInstance() {
    return new QuizAccess();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both "ID" and "`ID`" reach the same case. Any name outside the four
    // columns throws IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`ID`": {
        return ID;
      }
      case "`visible`": {
        return visible;
      }
      case "`shownOn`": {
        return shownOn;
      }
      case "`minVersion`": {
        return minVersion;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties(
      ) {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final SingleModelLoader createSingleModelLoader() {
    // These loaders check the model cache by the single key column before building new objects
    // from rows.
    return new SingleKeyCacheableModelLoader<QuizAccess>(getModelClass());
  }

  @Override
  public final ListModelLoader createListModelLoader() {
    return new SingleKeyCacheableListModelLoader<QuizAccess>(getModelClass());
  }

  @Override
  protected CacheableListModelSaver<QuizAccess> createListModelSaver() {
    return new CacheableListModelSaver<>(getModelSaver());
  }

  @Override
  public final void load(QuizAccess model, DatabaseWrapper wrapper) {
    super.load(model, wrapper);
    // After the row is read into the model, the model is cached under its ID so later loads by ID
    // can reuse it.
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final Object getCachingColumnValueFromModel(QuizAccess model) {
    // ID is both the primary key and the only caching column, so each cache entry corresponds to
    // exactly one row.
    return model.ID;
  }

  @Override
  public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
    return cursor.getInt(cursor.getColumnIndex("ID"));
  }

  @Override
  public final Object getCachingId(QuizAccess model) {
    return getCachingColumnValueFromModel(model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, QuizAccess model) {
    values.put("`ID`", model.ID);
    // SQLite has no boolean type, so true is stored as 1 and false as 0.
    values.put("`visible`", model.visible ? 1 : 0);
    // A null shownOn is written as SQL NULL and is never passed to the converter.
    values.put("`shownOn`", model.shownOn != null ? dateConverter.getDBValue(model.shownOn) : null);
    values.put("`minVersion`", model.minVersion);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, QuizAccess model,
      int start) {
    // ID is bound explicitly because this table has no auto-increment column. With start 0 the
    // four values fill placeholders 1 to 4 of the compiled INSERT.
    statement.bindLong(1 + start, model.ID);
    statement.bindLong(2 + start, model.visible ? 1L : 0L);
    statement.bindNumberOrNull(3 + start, model.shownOn != null ? dateConverter.getDBValue(model.shownOn) : null);
    statement.bindLong(4 + start, model.minVersion);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, QuizAccess model) {
    // Placeholders 1 to 4 fill the SET list and 5 fills the WHERE clause. Both use the model's
    // current ID, so the row is matched by ID and its key keeps the same value.
    statement.bindLong(1, model.ID);
    statement.bindLong(2, model.visible ? 1L : 0L);
    statement.bindNumberOrNull(3, model.shownOn != null ? dateConverter.getDBValue(model.shownOn) : null);
    statement.bindLong(4, model.minVersion);
    statement.bindLong(5, model.ID);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, QuizAccess model) {
    statement.bindLong(1, model.ID);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, QuizAccess model) {
    // A missing or NULL ID column falls back to the cursor's default instead of failing.
    model.ID = cursor.getIntOrDefault("ID");
    int index_visible = cursor.getColumnIndex("visible");
    // A missing column (index -1) and a NULL value both load as false.
    if(index_visible != -1 && !cursor.isNull(index_visible)) {
      model.visible = cursor.getBoolean(index_visible);
    } else {
      model.visible = false;
    }
    int index_shownOn = cursor.getColumnIndex("shownOn");
    if(index_shownOn != -1 && !cursor.isNull(index_shownOn)) {
      model.shownOn =dateConverter.getModelValue(cursor.getLong(index_shownOn));
    } else {
      // For a NULL or missing column the converter is handed null, so the model's previous date is
      // always overwritten.
      model.shownOn =dateConverter.getModelValue(null);
    }
    model.minVersion = cursor.getLongOrDefault("minVersion");
  }

  @Override
  public final boolean exists(QuizAccess model, DatabaseWrapper wrapper) {
    // Counts rows with this ID. No ID > 0 shortcut is applied, because IDs here are supplied by
    // the model.
    return SQLite.selectCountOf()
    .from(QuizAccess.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(QuizAccess model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(ID.eq(model.ID));
    return clause;
  }

  @Override
  public final boolean delete(QuizAccess model) {
    // The cache entry is removed before the row delete runs, whatever the delete returns.
    getModelCache().removeModel(getCachingId(model));
    return super.delete(model);
  }

  @Override
  public final boolean delete(QuizAccess model, DatabaseWrapper wrapper) {
    getModelCache().removeModel(getCachingId(model));
    return super.delete(model, wrapper);
  }

  @Override
  public final boolean save(QuizAccess model) {
    // The model is cached after the superclass call even when retValue is false.
    boolean retValue = super.save(model);
    getModelCache().addModel(getCachingId(model), model);
    return retValue;
  }

  @Override
  public final long insert(QuizAccess model) {
    long retValue = super.insert(model);
    getModelCache().addModel(getCachingId(model), model);
    return retValue;
  }

  @Override
  public final boolean update(QuizAccess model) {
    boolean retValue = super.update(model);
    getModelCache().addModel(getCachingId(model), model);
    return retValue;
  }

  @Override
  public final boolean save(QuizAccess model, DatabaseWrapper wrapper) {
    boolean retValue = super.save(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
    return retValue;
  }

  @Override
  public final long insert(QuizAccess model, DatabaseWrapper wrapper) {
    long retValue = super.insert(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
    return retValue;
  }

  @Override
  public final boolean update(QuizAccess model, DatabaseWrapper wrapper) {
    boolean retValue = super.update(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
    return retValue;
  }

  @Override
  public final boolean cachingEnabled() {
    return true;
  }

  @Override
  public final String[] createCachingColumns() {
    // Must name the same column that getCachingColumnValueFromModel and
    // getCachingColumnValueFromCursor read.
    return new String[]{"`ID`"};
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes ID among its four placeholders. It matches the bindToInsertStatement layout when
    // start is 0.
    return "INSERT INTO `quiz_access`(`ID`,`visible`,`shownOn`,`minVersion`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // ID is a plain INTEGER primary key without AUTOINCREMENT, and each row gets the ID the model
    // carries.
    return "CREATE TABLE IF NOT EXISTS `quiz_access`(`ID` INTEGER, `visible` INTEGER, `shownOn` INTEGER, `minVersion` INTEGER, PRIMARY KEY(`ID`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `quiz_access` WHERE `ID`=?";
  }

  @Override
  public final String getTableName() {
    return "`quiz_access`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Five placeholders, bound in the order used by bindToUpdateStatement.
    return "UPDATE `quiz_access` SET `ID`=?,`visible`=?,`shownOn`=?,`minVersion`=? WHERE `ID`=?";
  }
}
