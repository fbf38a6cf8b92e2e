/*
 * Maps Quiz objects to the `quiz` table and carries each quiz's question list along. After a save,
 * insert or update of the quiz row, a non-null question list is written through the Question
 * adapter with the matching bulk call. A delete removes the quiz row, then a non-null list of
 * questions, and then sets the model's list to null. ID is auto-incremented: inserts go through a
 * statement without ID, and the saver stores the new row id in model.ID through
 * updateAutoIncrement. Every load and write also keeps a model cache keyed by ID.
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

public final class Quiz_Table extends ModelAdapter<Quiz> {
  public static final Property<Integer> ID = new Property<Integer>(Quiz.class, "ID");

  public static final Property<String> englishTitle = new Property<String>(Quiz.class, "englishTitle");

  public static final Property<String> urduTitle = new Property<String>(Quiz.class, "urduTitle");

  public static final Property<Integer> questionCount = new Property<Integer>(Quiz.class, "questionCount");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID,englishTitle,urduTitle,questionCount};

  public Quiz_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Quiz> getModelClass() {
    return Quiz.class;
  }

  @Override
  public final Quiz newInstance() {
    return new Quiz();
  }

  @Override
  public final Property getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`ID`": {
        return ID;
      }
      case "`englishTitle`": {
        return englishTitle;
      }
      case "`urduTitle`": {
        return urduTitle;
      }
      case "`questionCount`": {
        return questionCount;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(Quiz model, Number id) {
    // Receives the row id assigned by SQLite after an insert and narrows it to int for the model
    // field.
    model.ID = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(Quiz model) {
    return model.ID;
  }

  @Override
  public final ModelSaver<Quiz> createSingleModelSaver() {
    // The auto-increment saver inserts with getInsertStatementQuery, which has no ID column. It
    // then writes the generated id back through updateAutoIncrement.
    return new AutoIncrementModelSaver<Quiz>();
  }

  @Override
  public final IProperty[] getAllColumnProperties(
      ) {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final SingleModelLoader createSingleModelLoader() {
    return new SingleKeyCacheableModelLoader<Quiz>(getModelClass());
  }

  @Override
  public final ListModelLoader createListModelLoader() {
    return new SingleKeyCacheableListModelLoader<Quiz>(getModelClass());
  }

  @Override
  protected CacheableListModelSaver<Quiz> createListModelSaver() {
    return new CacheableListModelSaver<>(getModelSaver());
  }

  @Override
  public final void load(Quiz model, DatabaseWrapper wrapper) {
    super.load(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final Object getCachingColumnValueFromModel(Quiz model) {
    return model.ID;
  }

  @Override
  public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
    return cursor.getInt(cursor.getColumnIndex("ID"));
  }

  @Override
  public final Object getCachingId(Quiz model) {
    return getCachingColumnValueFromModel(model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Quiz model) {
    // ID is left out so SQLite assigns it on insert. bindToContentValues below adds ID when the
    // full row is needed.
    values.put("`englishTitle`", model.englishTitle);
    values.put("`urduTitle`", model.urduTitle);
    values.put("`questionCount`", model.questionCount);
  }

  @Override
  public final void bindToContentValues(ContentValues values, Quiz model) {
    // ID goes in first, then the three data columns via bindToInsertValues.
    values.put("`ID`", model.ID);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Quiz model, int start) {
    // Binds three values at start+1 to start+3. getInsertStatementQuery has exactly three
    // placeholders, so it is used with start 0.
    statement.bindStringOrNull(1 + start, model.englishTitle);
    statement.bindStringOrNull(2 + start, model.urduTitle);
    statement.bindLong(3 + start, model.questionCount);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Quiz model) {
    // ID takes placeholder 1, and start 1 shifts the three data columns to 2–4. This matches the
    // four placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model.ID);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Quiz model) {
    // The same five-slot layout as the UPDATE query: four SET values, then the ID for the WHERE
    // clause.
    statement.bindLong(1, model.ID);
    statement.bindStringOrNull(2, model.englishTitle);
    statement.bindStringOrNull(3, model.urduTitle);
    statement.bindLong(4, model.questionCount);
    statement.bindLong(5, model.ID);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Quiz model) {
    statement.bindLong(1, model.ID);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Quiz model) {
    // Missing or NULL columns fall back to the cursor's defaults. Missing titles come back as the
    // string default and not as an exception.
    model.ID = cursor.getIntOrDefault("ID");
    model.englishTitle = cursor.getStringOrDefault("englishTitle");
    model.urduTitle = cursor.getStringOrDefault("urduTitle");
    model.questionCount = cursor.getIntOrDefault("questionCount");
    // Called only after every column, ID included, has been filled. The returned list is not used
    // here.
    model.getQuestions();
  }

  @Override
  public final boolean exists(Quiz model, DatabaseWrapper wrapper) {
    // The short-circuit reports a model with ID 0 or below as absent without running a query. A
    // fresh Quiz therefore takes the insert path on save.
    return model.ID > 0 && SQLite.selectCountOf()
    .from(Quiz.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Quiz model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(ID.eq(model.ID));
    return clause;
  }

  @Override
  public final boolean delete(Quiz model) {
    // The cache entry is dropped first, then the quiz row is deleted, then its questions. The
    // question list is cleared on the model even if the row delete returned false.
    getModelCache().removeModel(getCachingId(model));
    boolean successful =  super.delete(model);
    if(model.getQuestions() != null) {
      // Uses the question list already held by the model. No query for questions by quiz ID
      // happens here.
      FlowManager.getModelAdapter(Question.class).deleteAll(model.getQuestions());
    }
    model.setQuestions(null);
    return successful;
  }

  @Override
  public final boolean delete(Quiz model, DatabaseWrapper wrapper) {
    getModelCache().removeModel(getCachingId(model));
    boolean successful =  super.delete(model, wrapper);
    if(model.getQuestions() != null) {
      // The same wrapper is passed on, so the questions are deleted through the same database
      // connection as the quiz.
      FlowManager.getModelAdapter(Question.class).deleteAll(model.getQuestions(), wrapper);
    }
    model.setQuestions(null);
    return successful;
  }

  @Override
  public final boolean save(Quiz model) {
    // The quiz row is written first, so an auto-incremented ID is already on the model when its
    // questions are saved.
    boolean successful =  super.save(model);
    getModelCache().addModel(getCachingId(model), model);
    if(model.getQuestions() != null) {
      FlowManager.getModelAdapter(Question.class).saveAll(model.getQuestions());
    }
    return successful;
  }

  @Override
  public final long insert(Quiz model) {
    // Returns the quiz row's insert result. Nothing reports how the question inserts went.
    long id = super.insert(model);
    getModelCache().addModel(getCachingId(model), model);
    if(model.getQuestions() != null) {
      FlowManager.getModelAdapter(Question.class).insertAll(model.getQuestions());
    }
    return id;
  }

  @Override
  public final boolean update(Quiz model) {
    boolean successful =  super.update(model);
    getModelCache().addModel(getCachingId(model), model);
    if(model.getQuestions() != null) {
      FlowManager.getModelAdapter(Question.class).updateAll(model.getQuestions());
    }
    return successful;
  }

  @Override
  public final boolean save(Quiz model, DatabaseWrapper wrapper) {
    boolean successful =  super.save(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
    if(model.getQuestions() != null) {
      // The questions are saved through the same wrapper as the quiz row.
      FlowManager.getModelAdapter(Question.class).saveAll(model.getQuestions(), wrapper);
    }
    return successful;
  }

  @Override
  public final long insert(Quiz model, DatabaseWrapper wrapper) {
    long id = super.insert(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
    if(model.getQuestions() != null) {
      FlowManager.getModelAdapter(Question.class).insertAll(model.getQuestions(), wrapper);
    }
    return id;
  }

  @Override
  public final boolean update(Quiz model, DatabaseWrapper wrapper) {
    boolean successful =  super.update(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
    if(model.getQuestions() != null) {
      FlowManager.getModelAdapter(Question.class).updateAll(model.getQuestions(), wrapper);
    }
    return successful;
  }

  @Override
  public final boolean cachingEnabled() {
    return true;
  }

  @Override
  public final String[] createCachingColumns() {
    // The caching key is the auto-increment ID, so a model has its final ID only after insert. It
    // is cached right after each insert for that reason.
    return new String[]{"`ID`"};
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Returned without backticks, unlike the names inside the SQL strings.
    return "ID";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `quiz`(`ID`,`englishTitle`,`urduTitle`,`questionCount`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT makes SQLite hand out a new ID for each insert that leaves ID out.
    return "CREATE TABLE IF NOT EXISTS `quiz`(`ID` INTEGER PRIMARY KEY AUTOINCREMENT, `englishTitle` TEXT, `urduTitle` TEXT, `questionCount` INTEGER)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `quiz` WHERE `ID`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // The only insert that omits ID. It pairs with bindToInsertStatement at start 0.
    return "INSERT INTO `quiz`(`englishTitle`,`urduTitle`,`questionCount`) VALUES (?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`quiz`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // ID appears in both SET and WHERE, and bindToUpdateStatement binds the same model ID to both.
    return "UPDATE `quiz` SET `ID`=?,`englishTitle`=?,`urduTitle`=?,`questionCount`=? WHERE `ID`=?";
  }
}
