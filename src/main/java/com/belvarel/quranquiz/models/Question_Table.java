/*
 * Maps Question to the `question` SQLite table through DBFlow's ModelAdapter. It holds the typed
 * column properties, the SQL text for create, insert, update and delete, the binding of fields to
 * statements and content values, and the cursor reads back into a model. Caching by ID is on:
 * load, save, insert and update put the model in the cache, and delete takes it out. Every write
 * or delete then repeats on the question's choices through the Choice adapter. Reading a row also
 * loads that question's choices at once.
 */
package com.belvarel.quranquiz.models;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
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

public final class Question_Table extends ModelAdapter<Question> {

  /**
   * Typed column references used in queries elsewhere, such as Question_Table.quizID.eq(...) in
   * Quiz.
   */
  public static final Property<Integer> ID = new Property<Integer>(Question.class, "ID");

  public static final Property<Integer> quizID = new Property<Integer>(Question.class, "quizID");

  public static final Property<String> englishText = new Property<String>(Question.class, "englishText");

  public static final Property<String> urduText = new Property<String>(Question.class, "urduText");

  public static final Property<String> shortEnglishText = new Property<String>(Question.class, "shortEnglishText");

  public static final Property<String> shortUrduText = new Property<String>(Question.class, "shortUrduText");

  /**
   * Listed in the same order as the table's columns.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {ID,quizID,englishText,urduText,shortEnglishText,shortUrduText};

  public Question_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Question> getModelClass() {
    return Question.class;
  }

  @Override
  public final Question newInstance() {
    return new Question();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so "ID" and "`ID`" both match. Any other name
    // throws.
    switch(QueryBuilder.quoteIfNeeded(columnName)) {
      case "`ID`":
        return ID;
      case "`quizID`":
        return quizID;
      case "`englishText`":
        return englishText;
      case "`urduText`":
        return urduText;
      case "`shortEnglishText`":
        return shortEnglishText;
      case "`shortUrduText`":
        return shortUrduText;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(Question model, Number id) {
    model.ID = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(Question model) {
    return model.ID;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "ID";
  }

  @Override
  public final String getCreationQuery() {
    // ID is the auto-increment primary key, and the other columns allow null.
    return "CREATE TABLE IF NOT EXISTS `question`(`ID` INTEGER PRIMARY KEY AUTOINCREMENT, `quizID` INTEGER, `englishText` TEXT, `urduText` TEXT, `shortEnglishText` TEXT, `shortUrduText` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out ID so SQLite assigns it, while the compiled statement below binds ID explicitly.
    return "INSERT INTO `question`(`quizID`,`englishText`,`urduText`,`shortEnglishText`,`shortUrduText`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `question`(`ID`,`quizID`,`englishText`,`urduText`,`shortEnglishText`,`shortUrduText`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final ModelSaver<Question> createSingleModelSaver() {
    return new AutoIncrementModelSaver<Question>();
  }

  @Override
  protected CacheableListModelSaver<Question> createListModelSaver() {
    return new CacheableListModelSaver<Question>(getModelSaver());
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final SingleModelLoader createSingleModelLoader() {
    // These loaders use the cursor's ID value as the cache key, so an already cached Question
    // instance can be reused.
    return new SingleKeyCacheableModelLoader<Question>(getModelClass());
  }

  @Override
  public final ListModelLoader createListModelLoader() {
    return new SingleKeyCacheableListModelLoader<Question>(getModelClass());
  }

  @Override
  public final String getTableName() {
    return "`question`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Seven placeholders: the six SET values with ID first, then ID again for the WHERE clause.
    return "UPDATE `question` SET `ID`=?,`quizID`=?,`englishText`=?,`urduText`=?,`shortEnglishText`=?,`shortUrduText`=? WHERE `ID`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `question` WHERE `ID`=?";
  }

  @Override
  public final void load(Question model, DatabaseWrapper wrapper) {
    // Puts the reloaded model back in the cache under its ID.
    super.load(model, wrapper);
    getModelCache().addModel(getCachingId(model),model);
  }

  @Override
  public final Object getCachingColumnValueFromModel(Question model) {
    return model.ID;
  }

  @Override
  public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
    // Reads the caching key straight from the row so the loaders can check the cache.
    return cursor.getInt(cursor.getColumnIndex("ID"));
  }

  @Override
  public final Object getCachingId(Question model) {
    return getCachingColumnValueFromModel(model);
  }

  @Override
  public final boolean cachingEnabled() {
    return true;
  }

  @Override
  public final String[] createCachingColumns() {
    return new String[]{"`ID`"};
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Question model) {
    values.put("`quizID`", model.quizID);
    values.put("`englishText`", model.englishText);
    values.put("`urduText`", model.urduText);
    values.put("`shortEnglishText`", model.shortEnglishText);
    values.put("`shortUrduText`", model.shortUrduText);
  }

  @Override
  public final void bindToContentValues(ContentValues values, Question model) {
    values.put("`ID`", model.ID);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Question model,
      int start) {
    // With start 0 this fills placeholders 1 to 5 of the insert query without ID. bindToStatement
    // passes 1, which moves them to 2 to 6 after ID at 1, to match the compiled statement.
    statement.bindLong(1 + start, model.quizID);
    statement.bindStringOrNull(2 + start, model.englishText);
    statement.bindStringOrNull(3 + start, model.urduText);
    statement.bindStringOrNull(4 + start, model.shortEnglishText);
    statement.bindStringOrNull(5 + start, model.shortUrduText);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Question model) {
    statement.bindLong(1 , model.ID);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Question model) {
    // Binding order follows the update query: SET values 1 to 6, then the WHERE ID at 7.
    statement.bindLong(1, model.ID);
    statement.bindLong(2, model.quizID);
    statement.bindStringOrNull(3, model.englishText);
    statement.bindStringOrNull(4, model.urduText);
    statement.bindStringOrNull(5, model.shortEnglishText);
    statement.bindStringOrNull(6, model.shortUrduText);
    statement.bindLong(7, model.ID);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Question model) {
    statement.bindLong(1, model.ID);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Question model) {
    // Missing or null columns fall back to defaults instead of throwing.
    model.ID = cursor.getIntOrDefault("ID");
    model.quizID = cursor.getIntOrDefault("quizID");
    model.englishText = cursor.getStringOrDefault("englishText");
    model.urduText = cursor.getStringOrDefault("urduText");
    model.shortEnglishText = cursor.getStringOrDefault("shortEnglishText");
    model.shortUrduText = cursor.getStringOrDefault("shortUrduText");
    // Loads the choices eagerly, so each question read from a cursor costs one more query.
    model.getChoices();
  }

  @Override
  public final boolean exists(Question model, DatabaseWrapper wrapper) {
    // An ID of 0 or below counts as not stored, without querying.
    return model.ID > 0 && SQLite.selectCountOf()
    .from(Question.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Question model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(ID.eq(model.ID));
    return clause;
  }

  @Override
  public final boolean delete(Question model) {
    // The cache entry goes first. After the row delete the choices are deleted too, and getChoices
    // may query to find them. The result reflects only the question row.
    getModelCache().removeModel(getCachingId(model));
    boolean successful = super.delete(model);
    if (model.getChoices() != null) {
       FlowManager.getModelAdapter(Choice.class).deleteAll(model.getChoices());
    }
      // Drops the held list so a later getChoices queries afresh.
      model.setChoices(null);
    return successful;
  }

  @Override
  public final boolean delete(Question model, DatabaseWrapper wrapper) {
    // Same cascade as the delete above, run on the caller's wrapper so it can share that database
    // transaction.
    getModelCache().removeModel(getCachingId(model));
    boolean successful = super.delete(model, wrapper);
    if (model.getChoices() != null) {
       FlowManager.getModelAdapter(Choice.class).deleteAll(model.getChoices(), wrapper);
    }
      model.setChoices(null);
    return successful;
  }

  @Override
  public final boolean save(Question model) {
    // The question row is written and cached before its choices. The returned flag covers only the
    // question row, not the choice writes.
    boolean successful = super.save(model);
    getModelCache().addModel(getCachingId(model),model);
    if (model.getChoices() != null) {
       FlowManager.getModelAdapter(Choice.class).saveAll(model.getChoices());
    }
    return successful;
  }

  @Override
  public final long insert(Question model) {
    // Returns the new row id from the question insert; the choice inserts do not affect it.
    final long id = super.insert(model);
    getModelCache().addModel(getCachingId(model),model);
    if (model.getChoices() != null) {
       FlowManager.getModelAdapter(Choice.class).insertAll(model.getChoices());
    }
    return id;
  }

  @Override
  public final boolean update(Question model) {
    // Only the question row's result is returned, even though the choices are updated as well.
    boolean successful = super.update(model);
    getModelCache().addModel(getCachingId(model),model);
    if (model.getChoices() != null) {
       FlowManager.getModelAdapter(Choice.class).updateAll(model.getChoices());
    }
    return successful;
  }

  @Override
  public final boolean save(Question model, DatabaseWrapper wrapper) {
    // The wrapper versions below repeat the same steps on the caller's database, so the question
    // and its choices can share one transaction.
    boolean successful = super.save(model, wrapper);
    getModelCache().addModel(getCachingId(model),model);
    if (model.getChoices() != null) {
       FlowManager.getModelAdapter(Choice.class).saveAll(model.getChoices(), wrapper);
    }
    return successful;
  }

  @Override
  public final long insert(Question model, DatabaseWrapper wrapper) {
    final long id = super.insert(model, wrapper);
    getModelCache().addModel(getCachingId(model),model);
    if (model.getChoices() != null) {
       FlowManager.getModelAdapter(Choice.class).insertAll(model.getChoices(), wrapper);
    }
    return id;
  }

  @Override
  public final boolean update(Question model, DatabaseWrapper wrapper) {
    boolean successful = super.update(model, wrapper);
    getModelCache().addModel(getCachingId(model),model);
    if (model.getChoices() != null) {
       FlowManager.getModelAdapter(Choice.class).updateAll(model.getChoices(), wrapper);
    }
    return successful;
  }
}
