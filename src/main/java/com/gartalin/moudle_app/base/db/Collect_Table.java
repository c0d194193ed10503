/*
 * DBFlow adapter that maps Collect objects to rows of the Collect table and back. It supplies the
 * SQL text for insert, update, delete and create, binds model fields to statement slots in
 * matching column order, and reads rows through loadFromCursor. The id column autoincrements: the
 * plain insert query leaves it out so SQLite assigns it, and updateAutoIncrement copies the new
 * value into the model. The user link is stored only as its email.
 */
package com.gartalin.moudle_app.base.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * This is generated code. Please do not modify
 */
public final class Collect_Table extends ModelAdapter<Collect> {

  /**
   * Typed column handles used to build queries; ALL_COLUMN_PROPERTIES keeps them in table column
   * order.
   */
  public static final Property<String> user_email = new Property<String>(Collect.class, "user_email");

  public static final Property<Integer> id = new Property<Integer>(Collect.class, "id");

  public static final Property<String> json = new Property<String>(Collect.class, "json");

  public static final Property<Integer> type = new Property<Integer>(Collect.class, "type");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{user_email,id,json,type};

  public Collect_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Collect> getModelClass() {
    return Collect.class;
  }

  @Override
  public final Collect newInstance() {
    return new Collect();
  }

  @Override
  public final Property getProperty(String name) {
    // The name goes through quoteIfNeeded and is matched against backtick-quoted column names; any
    // name that does not match throws IllegalArgumentException.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`user_email`": {
        return user_email;
      }
      case "`id`": {
        return id;
      }
      case "`json`": {
        return json;
      }
      case "`type`": {
        return type;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
     }
  }

  @Override
  public final void updateAutoIncrement(Collect model, Number id) {
    // Called after an insert to copy the generated row id into the model, narrowed to int.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(Collect model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes id, unlike getInsertStatementQuery; bindToStatement fills these four slots.
    return "INSERT INTO `Collect`(`user_email`,`id`,`json`,`type`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Collect` SET `user_email`=?,`id`=?,`json`=?,`type`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Collect` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves id out so SQLite assigns it; bindToInsertStatement fills these three slots.
    return "INSERT INTO `Collect`(`user_email`,`json`,`type`) VALUES (?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`Collect`";
  }

  @Override
  public final ModelSaver<Collect> createSingleModelSaver() {
    return new AutoIncrementModelSaver<Collect>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Collect model) {
    // A null user stores NULL in user_email rather than failing.
    if (model.user != null) {
      values.put("`user_email`", model.user.email);
    } else {
      values.putNull("`user_email`");
    }
    values.put("`json`", model.json);
    values.put("`type`", model.type);
  }

  @Override
  public final void bindToContentValues(ContentValues values, Collect model) {
    // Puts id ahead of the insert values, so the result covers all four columns.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Collect model, int start
      ) {
    // Slots are offset by start, so with start 0 the three values land in slots 1, 2 and 3,
    // matching the id-less insert query.
    if (model.user != null) {
      statement.bindStringOrNull(1 + start, model.user.email);
    } else {
      statement.bindNull(1 + start);
    }
    statement.bindStringOrNull(2 + start, model.json);
    statement.bindLong(3 + start, model.type);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Collect model) {
    // Slots follow the column order of the compiled insert query: user_email, id, json, type.
    if (model.user != null) {
      statement.bindStringOrNull(1, model.user.email);
    } else {
      statement.bindNull(1);
    }
    statement.bindLong(2, model.id);
    statement.bindStringOrNull(3, model.json);
    statement.bindLong(4, model.type);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Collect model) {
    if (model.user != null) {
      statement.bindStringOrNull(1, model.user.email);
    } else {
      statement.bindNull(1);
    }
    // The id is bound twice: slot 2 fills the SET list and slot 5 the WHERE match on the same id,
    // so the row keeps its key.
    statement.bindLong(2, model.id);
    statement.bindStringOrNull(3, model.json);
    statement.bindLong(4, model.type);
    statement.bindLong(5, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Collect model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getCreationQuery() {
    // The foreign key names the User table through FlowManager and takes no action when that user
    // row is updated or deleted.
    return "CREATE TABLE IF NOT EXISTS `Collect`(`user_email` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT" + ", `json` TEXT, `type` INTEGER, FOREIGN KEY(`user_email`) REFERENCES " + FlowManager.getTableName(User.class) + "(`email`) ON UPDATE NO ACTION ON DELETE NO ACTION" + ");";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Collect model) {
    int indexuser_email = cursor.getColumnIndex("user_email");
    // A missing or NULL user_email leaves user null. Otherwise a new User is made that holds only
    // the email, with its other fields left at their defaults.
    if(indexuser_email != -1 && !cursor.isNull(indexuser_email)) {
      model.user = new User();
      model.user.email = cursor.getString(indexuser_email);
    } else {
      model.user = null;
    }
    // The OrDefault getters give defaults when a column is absent or null, instead of failing.
    model.id = cursor.getIntOrDefault("id");
    model.json = cursor.getStringOrDefault("json");
    model.type = cursor.getIntOrDefault("type");
  }

  @Override
  public final boolean exists(Collect model, DatabaseWrapper wrapper) {
    // An id of 0 or below counts as unsaved without running a query; otherwise it counts the rows
    // that match the primary-key clause.
    return model.id > 0 && SQLite.selectCountOf()
    .from(Collect.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Collect model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Rows are identified by id alone.
    clause.and(id.eq((int) model.id));
    return clause;
  }
}
