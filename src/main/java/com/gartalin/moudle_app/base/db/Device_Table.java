/*
 * Maps Device objects to rows of the Device SQLite table for DBFlow's ModelAdapter. Static
 * Property handles name the eleven columns for typed queries. The bind methods copy model fields
 * into ContentValues or into numbered statement slots, and loadFromCursor copies a row back into a
 * model. Each bind method's slot order has to match the placeholders of its paired SQL string
 * further down. A column change therefore means editing the creation query, the four statement
 * strings and every bind and load method together. Rows are keyed by the auto-increment integer
 * id, and updateAutoIncrement lets the library store a generated id back on the model.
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

public final class Device_Table extends ModelAdapter<Device> {
  /**
   * Column handles for building typed conditions such as Device_Table.did.eq(value); each holds
   * the bare column name.
   */
  public static final Property<String> user_email = new Property<>(Device.class, "user_email");

  public static final Property<Integer> id = new Property<>(Device.class, "id");

  public static final Property<String> did = new Property<>(Device.class, "did");

  public static final Property<String> name = new Property<>(Device.class, "name");

  public static final Property<Integer> mesh_address = new Property<>(Device.class, "mesh_address");

  public static final Property<Integer> pid = new Property<>(Device.class, "pid");

  public static final Property<String> productKey = new Property<>(Device.class, "productKey");

  public static final Property<String> device_mac = new Property<>(Device.class, "device_mac");

  public static final Property<String> set_id = new Property<>(Device.class, "set_id");

  public static final Property<String> getway_did = new Property<>(Device.class, "getway_did");

  public static final Property<String> json = new Property<>(Device.class, "json");

  /**
   * Listed in the same order as the columns of getCreationQuery; getAllColumnProperties hands out
   * this one shared array, not a copy.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{user_email,id,did,name,mesh_address,pid,productKey,device_mac,set_id,getway_did,json};

  public Device_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Device> getModelClass() {
    return Device.class;
  }

  @Override
  public final Device newInstance() {
    return new Device();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks and leaves a quoted one alone, so both name and
    // `name` reach the same case; any other name throws IllegalArgumentException.
    String realName = QueryBuilder.quoteIfNeeded(name);
    switch (realName) {
      case "`user_email`": {
        return user_email;
      }
      case "`id`": {
        return id;
      }
      case "`did`": {
        return did;
      }
      case "`name`": {
        // this.name reads the static column handle, because the parameter called name hides the
        // field here.
        return this.name;
      }
      case "`mesh_address`": {
        return mesh_address;
      }
      case "`pid`": {
        return pid;
      }
      case "`productKey`": {
        return productKey;
      }
      case "`device_mac`": {
        return device_mac;
      }
      case "`set_id`": {
        return set_id;
      }
      case "`getway_did`": {
        return getway_did;
      }
      case "`json`": {
        return json;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(Device tmodel, Number id) {
    // Stores the row id SQLite generated; intValue keeps only the low 32 bits if the number
    // exceeds int range.
    tmodel.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(Device tmodel) {
    return tmodel.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Must name the same column that getCreationQuery declares AUTOINCREMENT.
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getTableName() {
    return "`Device`";
  }

  @Override
  public final ModelSaver<Device> createSingleModelSaver() {
    return new AutoIncrementModelSaver<Device>();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Device model) {
    // A null user writes SQL NULL to user_email; for a present user only its email is stored, not
    // the rest of the User.
    if (model.user != null) {
     values.put("`user_email`", model.user.email);
    } else {
      values.putNull("`user_email`");
    }
    // id is not put here, so SQLite assigns it on insert; bindToContentValues adds id for full-row
    // writes.
    values.put("`did`", model.did);
    values.put("`name`", model.name);
    values.put("`mesh_address`", model.mesh_address);
    values.put("`pid`", model.pid);
    values.put("`productKey`", model.productKey);
    values.put("`device_mac`", model.device_mac);
    values.put("`set_id`", model.set_id);
    values.put("`getway_did`", model.getway_did);
    values.put("`json`", model.json);
  }

  @Override
  public final void bindToContentValues(ContentValues values, Device model) {
    // Puts id first and then reuses bindToInsertValues for the other ten columns, which keeps the
    // two maps in step.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Device model, int start) {
    // start shifts every slot, so with start 0 user_email takes slot 1 and json slot 10, matching
    // the ten placeholders of getInsertStatementQuery, which has no id.
    if (model.user != null) {
      statement.bindStringOrNull(1 + start, model.user.email);
    } else {
     statement.bindNull(1 + start);
    }
    statement.bindStringOrNull(2 + start, model.did);
    statement.bindStringOrNull(3 + start, model.name);
    // int fields always bind a number, so an unset mesh_address or pid is stored as 0, never NULL.
    statement.bindLong(4 + start, (long) model.mesh_address);
    statement.bindLong(5 + start, (long) model.pid);
    statement.bindStringOrNull(6 + start, model.productKey);
    statement.bindStringOrNull(7 + start, model.device_mac);
    statement.bindStringOrNull(8 + start, model.set_id);
    statement.bindStringOrNull(9 + start, model.getway_did);
    statement.bindStringOrNull(10 + start, model.json);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Device model) {
    // Slots follow the column order of the compiled insert query: user_email, id, then the rest.
    if (model.user != null) {
      statement.bindStringOrNull(1 , model.user.email);
    } else {
      statement.bindNull(1 );
    }
    statement.bindLong(2 , (long) model.id);
    statement.bindStringOrNull(3 , model.did);
    statement.bindStringOrNull(4 , model.name);
    statement.bindLong(5 , (long) model.mesh_address);
    statement.bindLong(6 , (long) model.pid);
    statement.bindStringOrNull(7 , model.productKey);
    statement.bindStringOrNull(8 , model.device_mac);
    statement.bindStringOrNull(9 , model.set_id);
    statement.bindStringOrNull(10 , model.getway_did);
    statement.bindStringOrNull(11 , model.json);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Device model) {
    if (model.user != null) {
      statement.bindStringOrNull(1 , model.user.email);
    } else {
      statement.bindNull(1 );
    }
    statement.bindLong(2 , (long) model.id);
    statement.bindStringOrNull(3 , model.did);
    statement.bindStringOrNull(4 , model.name);
    statement.bindLong(5 , (long) model.mesh_address);
    statement.bindLong(6 , (long) model.pid);
    statement.bindStringOrNull(7 , model.productKey);
    statement.bindStringOrNull(8 , model.device_mac);
    statement.bindStringOrNull(9 , model.set_id);
    statement.bindStringOrNull(10 , model.getway_did);
    statement.bindStringOrNull(11 , model.json);
    // Slot 12 is the WHERE id and gets the same value as slot 2, so for id 7 the row whose id is 7
    // gets id=7 again and an update never moves a row to another id.
    statement.bindLong(12 , (long) model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Device model) {
    // The single placeholder of getDeleteStatementQuery; the row is matched by id alone.
    statement.bindLong(1 , (long) model.id);
  }

  @Override
  public final String getCreationQuery() {
    // The foreign key points user_email at the email column of User's table, named through
    // FlowManager when this runs; NO ACTION means SQLite neither cascades nor clears these rows
    // when a user changes or is deleted.
    return "CREATE TABLE IF NOT EXISTS `Device`(`user_email` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `did` TEXT, `name` TEXT, `mesh_address` INTEGER, `pid` INTEGER, `productKey` TEXT, `device_mac` TEXT, `set_id` TEXT, `getway_did` TEXT, `json` TEXT, FOREIGN KEY(`user_email`) REFERENCES " + FlowManager.getTableName(User.class) + "(`email`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Device model) {
    // A partial projection may omit user_email; getColumnIndex then returns -1, and a missing
    // column or a NULL value both leave user null.
    int index_user_email = cursor.getColumnIndex("user_email");
    if (index_user_email != -1 && !cursor.isNull(index_user_email)) {
      // The rebuilt User holds only its email; its other fields keep the values new User() gives
      // them.
      model.user = new User();
      model.user.email = cursor.getString(index_user_email);
    } else {
      model.user = null;
    }
    // getIntOrDefault yields 0 and getStringOrDefault yields null when a column is absent or NULL,
    // so a partial row loads with those defaults instead of failing.
    model.id = cursor.getIntOrDefault("id");
    model.did = cursor.getStringOrDefault("did");
    model.name = cursor.getStringOrDefault("name");
    model.mesh_address = cursor.getIntOrDefault("mesh_address");
    model.pid = cursor.getIntOrDefault("pid");
    model.productKey = cursor.getStringOrDefault("productKey");
    model.device_mac = cursor.getStringOrDefault("device_mac");
    model.set_id = cursor.getStringOrDefault("set_id");
    model.getway_did = cursor.getStringOrDefault("getway_did");
    model.json = cursor.getStringOrDefault("json");
  }

  @Override
  public final boolean exists(Device model, DatabaseWrapper wrapper) {
    // An id of 0 or less returns false without a query, so a Device whose id is still the int
    // default 0 counts as new; otherwise it counts rows matching the primary clause.
    return model.id > 0 && SQLite.selectCountOf()
    .from(Device.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Device model) {
    OperatorGroup clause = OperatorGroup.clause();
    // id is the only key column, so this one equality identifies the row.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Eleven placeholders in the order bindToStatement fills them; unlike getInsertStatementQuery
    // it includes id.
    return "INSERT INTO `Device`(`user_email`,`id`,`did`,`name`,`mesh_address`,`pid`,`productKey`,`device_mac`,`set_id`,`getway_did`,`json`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Device` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Ten placeholders with id left out so SQLite generates it; bindToInsertStatement fills them
    // in this order.
    return "INSERT INTO `Device`(`user_email`,`did`,`name`,`mesh_address`,`pid`,`productKey`,`device_mac`,`set_id`,`getway_did`,`json`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Eleven SET slots followed by the WHERE id slot, all filled by bindToUpdateStatement.
    return "UPDATE `Device` SET `user_email`=?,`id`=?,`did`=?,`name`=?,`mesh_address`=?,`pid`=?,`productKey`=?,`device_mac`=?,`set_id`=?,`getway_did`=?,`json`=? WHERE `id`=?";
  }
}
