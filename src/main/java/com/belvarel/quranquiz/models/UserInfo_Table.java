/*
 * Maps UserInfo objects to rows of the SQLite table `userinfo` for the DBFlow ORM, and maps rows
 * back to objects. Static Property objects name each column for building queries. The instance
 * methods bind model fields to insert, update and delete statements or to ContentValues, and read
 * them back from a cursor. The createdOn Date passes through a DateConverter held by the adapter
 * and is stored in an INTEGER column. Saves, inserts, updates and loads also put the model into a
 * cache keyed by its ID, and deletes take it out first; the statement SQL and the bind methods
 * share the same placeholder order, so a column change must be made in all of them together.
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

public final class UserInfo_Table extends ModelAdapter<UserInfo> {

  /** TABLE FOR userinfo */
  public static final Property<Integer> ID = new Property<Integer>(UserInfo.class, "ID");

  public static final Property<String> name = new Property<String>(UserInfo.class, "name");

  public static final Property<String> age = new Property<String>(UserInfo.class, "age");

  public static final Property<String> qualification = new Property<String>(UserInfo.class, "qualification");

  public static final Property<String> organization = new Property<String>(UserInfo.class, "organization");

  public static final Property<String> designation = new Property<String>(UserInfo.class, "designation");

  public static final Property<String> telResidence = new Property<String>(UserInfo.class, "telResidence");

  public static final Property<String> mobile = new Property<String>(UserInfo.class, "mobile");

  public static final Property<String> address = new Property<String>(UserInfo.class, "address");

  public static final Property<String> email = new Property<String>(UserInfo.class, "email");

  /**
   * The converter is fetched lazily because a static field cannot hold the instance's converter,
   * so the getter looks up the registered UserInfo_Table adapter through FlowManager and returns
   * its DateConverter.
   */
  public static final TypeConvertedProperty<Long, Date> createdOn =
      new TypeConvertedProperty<Long, Date>(UserInfo.class, "createdOn",
      true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> ModelClass) {
          return ((UserInfo_Table) FlowManager.getInstanceAdapter(ModelClass)).global_typeConverterDateConverter;
        }
      });

  public static final Property<String> serverID = new Property<String>(UserInfo.class, "serverID");

  /**
   * Same column order as the CREATE TABLE statement and the full INSERT in
   * getCompiledStatementQuery. getAllColumnProperties hands out this shared array itself, so
   * callers must not change its elements.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {ID, name, age, qualification, organization, designation, telResidence, mobile, address, email, createdOn, serverID};

  /**
   * Non-unique index (false) named userinfo_serverIDIndex over serverID alone, for lookups by
   * serverID.
   */
  public static final IndexProperty<UserInfo> index_userinfo_serverIDIndex = new IndexProperty<UserInfo>("userinfo_serverIDIndex", false, UserInfo.class, serverID);

  /**
   * Converts between Date and its Long column value for every bind method and for loadFromCursor;
   * it is set once, in the constructor.
   */
  private final DateConverter global_typeConverterDateConverter;

  public UserInfo_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast assumes the converter registered for Date is a DateConverter; any other registered
    // type makes construction fail with ClassCastException.
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<UserInfo> getModelClass() {
    return UserInfo.class;
  }

  @Override
  public final UserInfo newInstance() {
    return new UserInfo();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded adds backticks when they are absent, so both "email" and "`email`" reach the
    // `email` case; the switch labels must stay in quoted form.
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`ID`": {
        return ID;
      }
      case "`name`": {
        // Qualified because the parameter name shadows the static name property; a bare name here
        // would be the String.
        return UserInfo_Table.name;
      }
      case "`age`": {
        return UserInfo_Table.age;
      }
      case "`qualification`": {
        return qualification;
      }
      case "`organization`": {
        return organization;
      }
      case "`designation`": {
        return designation;
      }
      case "`telResidence`": {
        return telResidence;
      }
      case "`mobile`": {
        return mobile;
      }
      case "`address`": {
        return address;
      }
      case "`email`": {
        return UserInfo_Table.email;
      }
      case "`createdOn`": {
        return createdOn;
      }
      case "`serverID`": {
        return serverID;
      }
      default:
        // Any name outside the twelve columns, including another table's column, throws here
        // rather than returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(UserInfo model, Number id) {
    // Writes the database-assigned row id back into the model, so the cache key and later updates
    // use it.
    model.ID= id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(UserInfo model) {
    // An ID of 0 marks a model that was never inserted; exists relies on this.
    return model.ID;
  }

  @Override
  public final ModelSaver<UserInfo> createSingleModelSaver() {
    return new AutoIncrementModelSaver<UserInfo>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final SingleModelLoader createSingleModelLoader() {
    // Cacheable loaders read the ID from the cursor and can return the cached instance instead of
    // building a new UserInfo.
    return new SingleKeyCacheableModelLoader<>(getModelClass());
  }

  @Override
  public final ListModelLoader createListModelLoader() {
    return new SingleKeyCacheableListModelLoader<>(getModelClass());
  }

  @Override
  protected CacheableListModelSaver<UserInfo> createListModelSaver() {
    return new CacheableListModelSaver<UserInfo>(getModelSaver());
  }

  @Override
  public final void load(UserInfo model, DatabaseWrapper database) {
    super.load(model, database);
    // super.load refreshes the model's fields from its row, and the model is then cached under its
    // ID, so later cacheable loads return this same object.
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final Object getCachingColumnValueFromModel(UserInfo model) {
    return model.ID;
  }

  @Override
  public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
    // Reads the current row's ID so a cached instance can be found before the row is converted;
    // the value is returned as a boxed Integer.
    return cursor.getInt(cursor.getColumnIndex("ID"));
  }

  @Override
  public final Object getCachingId(UserInfo model) {
    // The cache key is the boxed ID alone, so two UserInfo objects with the same ID share one
    // cache slot.
    return getCachingColumnValueFromModel(model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, UserInfo model) {
    // ID is left out so that SQLite assigns it through AUTOINCREMENT.
    values.put("`name`", model.name);
    values.put("`age`", model.age);
    values.put("`qualification`", model.qualification);
    values.put("`organization`", model.organization);
    values.put("`designation`", model.designation);
    values.put("`telResidence`", model.telResidence);
    values.put("`mobile`", model.mobile);
    values.put("`address`", model.address);
    values.put("`email`", model.email);
    // A null createdOn is stored as NULL directly instead of going through the converter.
    values.put("`createdOn`", model.createdOn != null ? global_typeConverterDateConverter.getDBValue(model.createdOn) : null);
    values.put("`serverID`", model.serverID);
  }

  @Override
  public final void bindToContentValues(ContentValues values, UserInfo model) {
    // ID comes first, then the same eleven columns as an insert.
    values.put("`ID`", model.ID);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, UserInfo model, int start) {
    // start shifts every placeholder. With 0, indices 1..11 match getInsertStatementQuery;
    // bindToStatement passes 1, so name lands at 2 and serverID at 12, after ID at 1.
    statement.bindStringOrNull(1 + start, model.name);
    statement.bindStringOrNull(2 + start, model.age);
    statement.bindStringOrNull(3 + start, model.qualification);
    statement.bindStringOrNull(4 + start, model.organization);
    statement.bindStringOrNull(5 + start, model.designation);
    statement.bindStringOrNull(6 + start, model.telResidence);
    statement.bindStringOrNull(7 + start, model.mobile);
    statement.bindStringOrNull(8 + start, model.address);
    statement.bindStringOrNull(9 + start, model.email);
    statement.bindNumberOrNull(10 + start, model.createdOn != null ? global_typeConverterDateConverter.getDBValue(model.createdOn) : null);
    statement.bindStringOrNull(11 + start, model.serverID);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, UserInfo model) {
    // Fills the twelve placeholders of getCompiledStatementQuery, which sets ID explicitly.
    statement.bindLong(1, model.ID);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, UserInfo model) {
    // Indices 1..12 match the SET list of getUpdateStatementQuery and 13 is the WHERE ID, so ID is
    // bound twice with the same value and the row keeps its ID.
    statement.bindLong(1, model.ID);
    statement.bindStringOrNull(2, model.name);
    statement.bindStringOrNull(3, model.age);
    statement.bindStringOrNull(4, model.qualification);
    statement.bindStringOrNull(5, model.organization);
    statement.bindStringOrNull(6, model.designation);
    statement.bindStringOrNull(7, model.telResidence);
    statement.bindStringOrNull(8, model.mobile);
    statement.bindStringOrNull(9, model.address);
    statement.bindStringOrNull(10, model.email);
    statement.bindNumberOrNull(11, model.createdOn != null ? global_typeConverterDateConverter.getDBValue(model.createdOn) : null);
    statement.bindStringOrNull(12, model.serverID);
    statement.bindLong(13, model.ID);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, UserInfo model) {
    // The only placeholder of getDeleteStatementQuery.
    statement.bindLong(1, model.ID);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, UserInfo model) {
    // The OrDefault getters find columns by name, so a cursor without a column, or with NULL in
    // it, leaves the default (0 or null) instead of failing.
    model.ID = cursor.getIntOrDefault("ID");
    model.name = cursor.getStringOrDefault("name");
    model.age = cursor.getStringOrDefault("age");
    model.qualification = cursor.getStringOrDefault("qualification");
    model.organization = cursor.getStringOrDefault("organization");
    model.designation = cursor.getStringOrDefault("designation");
    model.telResidence = cursor.getStringOrDefault("telResidence");
    model.mobile = cursor.getStringOrDefault("mobile");
    model.address = cursor.getStringOrDefault("address");
    model.email = cursor.getStringOrDefault("email");
    // createdOn is read by hand: index -1 means the column is absent from the cursor, and both
    // that case and a NULL value reach the converter as null.
    int index_createdOn= cursor.getColumnIndex("createdOn");
    if(index_createdOn != -1 && !cursor.isNull(index_createdOn)) {
      model.createdOn = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_createdOn));
    } else {
      model.createdOn = global_typeConverterDateConverter.getModelValue(null);
    }
    model.serverID = cursor.getStringOrDefault("serverID");
  }

  @Override
  public final boolean exists(UserInfo model, DatabaseWrapper wrapper) {
    // An ID of 0 or below means the model was never inserted, so false is returned without
    // querying; otherwise rows matching the ID are counted.
    return model.ID > 0 && SQLite.selectCountOf()
    .from(UserInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(UserInfo model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The primary key clause is just ID equal to model.ID; exists uses it.
    clause.and(ID.eq(model.ID));
    return clause;
  }

  @Override
  public final boolean delete(UserInfo model) {
    // The model leaves the cache before the row is deleted, so even a failed delete leaves no
    // cached copy.
    getModelCache().removeModel(getCachingId(model));
    return super.delete(model);
  }

  @Override
  public final boolean delete(UserInfo model, DatabaseWrapper wrapper) {
    getModelCache().removeModel(getCachingId(model));
    return super.delete(model, wrapper);
  }

  @Override
  public final boolean save(UserInfo model) {
    // The model is cached even when super.save returns false, and for a new model this happens
    // after the insert has written its new ID back.
    boolean successful = super.save(model);
    getModelCache().addModel(getCachingId(model), model);
    return successful;
  }

  @Override
  public final long insert(UserInfo model) {
    long id = super.insert(model);
    // The returned row id is passed through unchanged, while the cache key comes from the model's
    // ID field.
    getModelCache().addModel(getCachingId(model), model);
    return id;
  }

  @Override
  public final boolean update(UserInfo model) {
    boolean successful = super.update(model);
    // As with save, the model is cached whether or not the update succeeded.
    getModelCache().addModel(getCachingId(model), model);
    return successful;
  }

  @Override
  public final boolean save(UserInfo model, DatabaseWrapper wrapper) {
    // Same caching as the overloads without a wrapper, for writes that run on a given database
    // connection.
    boolean successful = super.save(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
    return successful;
  }

  @Override
  public final long insert(UserInfo model, DatabaseWrapper wrapper) {
    long id = super.insert(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
    return id;
  }

  @Override
  public final boolean update(UserInfo model, DatabaseWrapper wrapper) {
    boolean successful = super.update(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
    return successful;
  }

  @Override
  public final boolean cachingEnabled() {
    // Turns on the model cache used by load, by the write methods and by the cacheable loaders.
    return true;
  }

  @Override
  public final String[] createCachingColumns() {
    // ID is the single caching column, matching getCachingColumnValueFromModel and
    // getCachingColumnValueFromCursor.
    return new String[]{
            "`ID`"
        };
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Unquoted, unlike getTableName and the column names inside the statements.
    return "ID";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes ID, for writing a model whose ID is already set; bindToStatement fills it.
    return "INSERT INTO `userinfo`(`ID`,`name`,`age`,`qualification`,`organization`,`designation`,`telResidence`,`mobile`,`address`,`email`,`createdOn`,`serverID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT stops SQLite from reusing the IDs of deleted rows, createdOn is INTEGER to
    // hold the converter's Long, and IF NOT EXISTS lets the statement run again on an existing
    // database.
    return "CREATE TABLE IF NOT EXISTS `userinfo`(`ID` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `age` TEXT, `qualification` TEXT, `organization` TEXT, `designation` TEXT, `telResidence` TEXT, `mobile` TEXT, `address` TEXT, `email` TEXT, `createdOn` INTEGER, `serverID` TEXT)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `userinfo` WHERE `ID`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits ID so that SQLite assigns it; bindToInsertStatement fills it with start 0.
    return "INSERT INTO `userinfo`(`name`,`age`,`qualification`,`organization`,`designation`,`telResidence`,`mobile`,`address`,`email`,`createdOn`,`serverID`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    // Returned with backticks, the same quoting the SQL strings above use.
    return "`userinfo`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The SET list includes ID itself, so bindToUpdateStatement needs thirteen values, not twelve.
    return "UPDATE `userinfo` SET `ID`=?,`name`=?,`age`=?,`qualification`=?,`organization`=?,`designation`=?,`telResidence`=?,`mobile`=?,`address`=?,`email`=?,`createdOn`=?,`serverID`=? WHERE `ID`=?";
  }
}
