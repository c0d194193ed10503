/*
 * Maps Room objects to the Room SQLite table through DBFlow's ModelAdapter. Static Property
 * handles cover the five columns, bind methods fill ContentValues or numbered statement slots, and
 * loadFromCursor reads a row back. The text column id is set by the model, not generated, and is
 * the primary key used by the delete, update and exists paths. Slot order in each bind method must
 * follow its paired SQL string. A column change therefore touches the creation query, the
 * statement strings and every bind and load method.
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
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class Room_Table extends ModelAdapter<Room> {
  public static final Property<String> user_email = new Property<>(Room.class, "user_email");

  public static final Property<String> name = new Property<>(Room.class, "name");

  public static final Property<String> gw_did = new Property<>(Room.class, "gw_did");

  public static final Property<Integer> groupId = new Property<>(Room.class, "groupId");

  /**
   * Text key column; nothing in this adapter generates its value.
   */
  public static final Property<String> id = new Property<>(Room.class, "id");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{user_email,name,gw_did,groupId,id};

  public Room_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Room> getModelClass() {
    return Room.class;
  }

  @Override
  public final Room newInstance() {
    return new Room();
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets both id and `id` match a case; unknown names throw
    // IllegalArgumentException.
    String realName = QueryBuilder.quoteIfNeeded(name);
    switch (realName) {
      case "`user_email`": {
        return user_email;
      }
      case "`name`": {
        // this.name is the static column handle; the parameter called name hides it.
        return this.name;
      }
      case "`gw_did`": {
        return gw_did;
      }
      case "`groupId`": {
        return groupId;
      }
      case "`id`": {
        return id;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getTableName() {
    return "`Room`";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Room model) {
    // A null user becomes SQL NULL in user_email; for a present user only its email is stored.
    if (model.user != null) {
     values.put("`user_email`", model.user.email);
    } else {
      values.putNull("`user_email`");
    }
    values.put("`name`", model.name);
    values.put("`gw_did`", model.gw_did);
    values.put("`groupId`", model.groupId);
    // id is written along with the other values because the model supplies the key.
    values.put("`id`", model.id);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Room model, int start) {
    if (model.user != null) {
      // With start 0 the slots run from 1 to 5 in the column order of getCompiledStatementQuery,
      // ending with id.
      statement.bindStringOrNull(1 + start, model.user.email);
    } else {
     statement.bindNull(1 + start);
    }
    statement.bindStringOrNull(2 + start, model.name);
    statement.bindStringOrNull(3 + start, model.gw_did);
    // groupId is an int, so an unset value is stored as 0, never NULL.
    statement.bindLong(4 + start, (long) model.groupId);
    statement.bindStringOrNull(5 + start, model.id);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Room model) {
    if (model.user != null) {
      statement.bindStringOrNull(1 , model.user.email);
    } else {
      statement.bindNull(1 );
    }
    statement.bindStringOrNull(2 , model.name);
    statement.bindStringOrNull(3 , model.gw_did);
    statement.bindLong(4 , (long) model.groupId);
    statement.bindStringOrNull(5 , model.id);
    // Slot 6 is the WHERE id and gets the same value as slot 5, so an update targets the row
    // already holding the model's id and never changes that id.
    statement.bindStringOrNull(6 , model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Room model) {
    // Fills the single placeholder of getDeleteStatementQuery, matching the row by id.
    statement.bindStringOrNull(1 , model.id);
  }

  @Override
  public final String getCreationQuery() {
    // id TEXT is the primary key; NO ACTION means SQLite neither cascades nor clears user_email
    // when the referenced User row changes or is deleted.
    return "CREATE TABLE IF NOT EXISTS `Room`(`user_email` TEXT, `name` TEXT, `gw_did` TEXT, `groupId` INTEGER, `id` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`user_email`) REFERENCES " + FlowManager.getTableName(User.class) + "(`email`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Room model) {
    int index_user_email = cursor.getColumnIndex("user_email");
    // A missing or NULL user_email gives a null user; otherwise a fresh User carries only the
    // email.
    if (index_user_email != -1 && !cursor.isNull(index_user_email)) {
      model.user = new User();
      model.user.email = cursor.getString(index_user_email);
    } else {
      model.user = null;
    }
    model.name = cursor.getStringOrDefault("name");
    model.gw_did = cursor.getStringOrDefault("gw_did");
    model.groupId = cursor.getIntOrDefault("groupId");
    // Absent or NULL columns fall back to null for strings and 0 for groupId.
    model.id = cursor.getStringOrDefault("id");
  }

  @Override
  public final boolean exists(Room model, DatabaseWrapper wrapper) {
    // Runs the count query every time and counts rows whose id equals the model's.
    return SQLite.selectCountOf()
    .from(Room.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Room model) {
    OperatorGroup clause = OperatorGroup.clause();
    // id is the only key column, so this one equality identifies the row.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Room`(`user_email`,`name`,`gw_did`,`groupId`,`id`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Room` WHERE `id`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Room` SET `user_email`=?,`name`=?,`gw_did`=?,`groupId`=?,`id`=? WHERE `id`=?";
  }
}
