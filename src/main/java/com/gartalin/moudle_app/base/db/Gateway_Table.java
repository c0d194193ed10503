/*
 * Maps Gateway objects to the Gateway SQLite table through DBFlow's ModelAdapter. Static Property
 * handles name the seven columns, the bind methods write model fields into ContentValues or
 * numbered statement slots, and loadFromCursor reads a row back. Rows are keyed by the text column
 * device_code, which the model supplies itself, so no id is generated or written back. Each bind
 * method's slot order must match the placeholders of its paired SQL string. The column lists in
 * getCreationQuery, ALL_COLUMN_PROPERTIES and loadFromCursor must change together.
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

public final class Gateway_Table extends ModelAdapter<Gateway> {
  public static final Property<String> user_email = new Property<>(Gateway.class, "user_email");

  public static final Property<String> device_code = new Property<>(Gateway.class, "device_code");

  public static final Property<String> name = new Property<>(Gateway.class, "name");

  public static final Property<Integer> mesh_address = new Property<>(Gateway.class, "mesh_address");

  public static final Property<Integer> pid = new Property<>(Gateway.class, "pid");

  public static final Property<String> device_mac = new Property<>(Gateway.class, "device_mac");

  /**
   * Stored as INTEGER here, unlike the text set_id column of Device.
   */
  public static final Property<Integer> set_id = new Property<>(Gateway.class, "set_id");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{user_email,device_code,name,mesh_address,pid,device_mac,set_id};

  public Gateway_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Gateway> getModelClass() {
    return Gateway.class;
  }

  @Override
  public final Gateway newInstance() {
    return new Gateway();
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets both device_code and `device_code` match a case; unknown names throw
    // IllegalArgumentException.
    String realName = QueryBuilder.quoteIfNeeded(name);
    switch (realName) {
      case "`user_email`": {
        return user_email;
      }
      case "`device_code`": {
        return device_code;
      }
      case "`name`": {
        // this.name is the static column handle; the parameter called name hides it.
        return this.name;
      }
      case "`mesh_address`": {
        return mesh_address;
      }
      case "`pid`": {
        return pid;
      }
      case "`device_mac`": {
        return device_mac;
      }
      case "`set_id`": {
        return set_id;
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
    return "`Gateway`";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Gateway model) {
    // A null user becomes SQL NULL in user_email; for a present user only its email is stored.
    if (model.user != null) {
     values.put("`user_email`", model.user.email);
    } else {
      values.putNull("`user_email`");
    }
    values.put("`device_code`", model.device_code);
    values.put("`name`", model.name);
    values.put("`mesh_address`", model.mesh_address);
    values.put("`pid`", model.pid);
    values.put("`device_mac`", model.device_mac);
    values.put("`set_id`", model.set_id);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Gateway model, int start) {
    if (model.user != null) {
      // Slots 1+start to 7+start follow the seven placeholders of getCompiledStatementQuery, with
      // device_code included because nothing generates the key.
      statement.bindStringOrNull(1 + start, model.user.email);
    } else {
     statement.bindNull(1 + start);
    }
    statement.bindStringOrNull(2 + start, model.device_code);
    statement.bindStringOrNull(3 + start, model.name);
    statement.bindLong(4 + start, (long) model.mesh_address);
    statement.bindLong(5 + start, (long) model.pid);
    statement.bindStringOrNull(6 + start, model.device_mac);
    // int fields always bind a number, so an unset set_id, pid or mesh_address is stored as 0.
    statement.bindLong(7 + start, (long) model.set_id);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Gateway model) {
    if (model.user != null) {
      statement.bindStringOrNull(1 , model.user.email);
    } else {
      statement.bindNull(1 );
    }
    statement.bindStringOrNull(2 , model.device_code);
    statement.bindStringOrNull(3 , model.name);
    statement.bindLong(4 , (long) model.mesh_address);
    statement.bindLong(5 , (long) model.pid);
    statement.bindStringOrNull(6 , model.device_mac);
    statement.bindLong(7 , (long) model.set_id);
    // Slot 8 is the WHERE device_code and gets the same value as slot 2, so an update only reaches
    // a row whose key already equals the model's device_code and cannot rename a gateway.
    statement.bindStringOrNull(8 , model.device_code);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Gateway model) {
    // Fills the single placeholder of getDeleteStatementQuery, matching the row by device_code.
    statement.bindStringOrNull(1 , model.device_code);
  }

  @Override
  public final String getCreationQuery() {
    // device_code is the primary key; NO ACTION means SQLite neither cascades nor clears
    // user_email when the referenced User row changes or is deleted.
    return "CREATE TABLE IF NOT EXISTS `Gateway`(`user_email` TEXT, `device_code` TEXT, `name` TEXT, `mesh_address` INTEGER, `pid` INTEGER, `device_mac` TEXT, `set_id` INTEGER, PRIMARY KEY(`device_code`), FOREIGN KEY(`user_email`) REFERENCES " + FlowManager.getTableName(User.class) + "(`email`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Gateway model) {
    int index_user_email = cursor.getColumnIndex("user_email");
    // A missing or NULL user_email gives a null user; otherwise a fresh User carries only the
    // email.
    if (index_user_email != -1 && !cursor.isNull(index_user_email)) {
      model.user = new User();
      model.user.email = cursor.getString(index_user_email);
    } else {
      model.user = null;
    }
    // Absent or NULL columns fall back to null for strings and 0 for integers.
    model.device_code = cursor.getStringOrDefault("device_code");
    model.name = cursor.getStringOrDefault("name");
    model.mesh_address = cursor.getIntOrDefault("mesh_address");
    model.pid = cursor.getIntOrDefault("pid");
    model.device_mac = cursor.getStringOrDefault("device_mac");
    model.set_id = cursor.getIntOrDefault("set_id");
  }

  @Override
  public final boolean exists(Gateway model, DatabaseWrapper wrapper) {
    // Runs the count query every time, with no guard on the key, and counts rows whose device_code
    // equals the model's.
    return SQLite.selectCountOf()
    .from(Gateway.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Gateway model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(device_code.eq(model.device_code));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Gateway`(`user_email`,`device_code`,`name`,`mesh_address`,`pid`,`device_mac`,`set_id`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Gateway` WHERE `device_code`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Gateway` SET `user_email`=?,`device_code`=?,`name`=?,`mesh_address`=?,`pid`=?,`device_mac`=?,`set_id`=? WHERE `device_code`=?";
  }
}
