/*
 * Maps the User model to the SQLite table `User` through DBFlow's ModelAdapter, keyed by the email
 * column. The Property constants name the twelve columns for typed queries and for lookup by
 * getProperty. The insert, update and delete binders fill statements whose placeholder order is
 * fixed by the matching SQL strings, so a column added or moved must change the SQL and every
 * binder together. loadFromCursor reads the columns back by name, and exists and
 * getPrimaryConditionClause find a row by its email alone.
 */
package com.gartalin.moudle_app.base.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class User_Table extends ModelAdapter<User> {

  /**
   * email is the table's only primary key column, so it alone identifies a row in the delete,
   * update and exists queries.
   */
  public static final Property<String> email = new Property<String>(User.class, "email");

  public static final Property<String> password = new Property<String>(User.class, "password");

  public static final Property<String> name = new Property<String>(User.class, "name");

  public static final Property<String> accessToken = new Property<String>(User.class, "accessToken");

  public static final Property<String> uid = new Property<String>(User.class, "uid");

  /**
   * The Integer columns timeout and refreshTimeout are written with bindLong and read back with
   * getIntOrDefault.
   */
  public static final Property<Integer> timeout = new Property<Integer>(User.class, "timeout");

  public static final Property<Integer> refreshTimeout = new Property<Integer>(User.class, "refreshTimeout");

  public static final Property<String> meshName = new Property<String>(User.class, "meshName");

  public static final Property<String> meshPass = new Property<String>(User.class, "meshPass");

  /**
   * lastLoginTime is a Long column stored as INTEGER, bound with bindLong and read with
   * getLongOrDefault.
   */
  public static final Property<Long> lastLoginTime = new Property<Long>(User.class, "lastLoginTime");

  public static final Property<String> catAvatarUrl = new Property<String>(User.class, "catAvatarUrl");

  public static final Property<String> backgroundUrl = new Property<String>(User.class, "backgroundUrl");

  /**
   * The array order matches the column order in the insert and creation queries;
   * getAllColumnProperties hands out this same array, so callers share one instance.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{email,password,name,accessToken,uid,timeout,refreshTimeout,meshName,meshPass,lastLoginTime,catAvatarUrl,backgroundUrl};

  public User_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<User> getModelClass() {
    return User.class;
  }

  @Override
  public final User newInstance() {
    return new User();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so "timeout" and "`timeout`" both become
    // "`timeout`" and return the timeout property.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`email`": {
        return email;
      }
      case "`password`": {
        return password;
      }
      case "`name`": {
        return name;
      }
      case "`accessToken`": {
        return accessToken;
      }
      case "`uid`": {
        return uid;
      }
      case "`timeout`": {
        return timeout;
      }
      case "`refreshTimeout`": {
        return refreshTimeout;
      }
      case "`meshName`": {
        return meshName;
      }
      case "`meshPass`": {
        return meshPass;
      }
      case "`lastLoginTime`": {
        return lastLoginTime;
      }
      case "`catAvatarUrl`": {
        return catAvatarUrl;
      }
      case "`backgroundUrl`": {
        return backgroundUrl;
      }
      default: {
        // A name matching none of the twelve columns, such as a column of another table, ends here
        // with an exception instead of a null property.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, User model) {
    // Keys carry the same backtick quoting as the column names in the SQL strings.
    values.put("`email`", model.email);
    values.put("`password`", model.password);
    values.put("`name`", model.name);
    values.put("`accessToken`", model.accessToken);
    values.put("`uid`", model.uid);
    values.put("`timeout`", model.timeout);
    values.put("`refreshTimeout`", model.refreshTimeout);
    values.put("`meshName`", model.meshName);
    values.put("`meshPass`", model.meshPass);
    values.put("`lastLoginTime`", model.lastLoginTime);
    values.put("`catAvatarUrl`", model.catAvatarUrl);
    values.put("`backgroundUrl`", model.backgroundUrl);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, User model, int start) {
    // Indexes are 1-based and shifted by start, so with start 0 email fills placeholder 1 and
    // backgroundUrl placeholder 12; this order must match getCompiledStatementQuery.
    statement.bindStringOrNull(1 + start, model.email);
    statement.bindStringOrNull(2 + start, model.password);
    statement.bindStringOrNull(3 + start, model.name);
    statement.bindStringOrNull(4 + start, model.accessToken);
    statement.bindStringOrNull(5 + start, model.uid);
    statement.bindLong(6 + start, model.timeout);
    statement.bindLong(7 + start, model.refreshTimeout);
    statement.bindStringOrNull(8 + start, model.meshName);
    statement.bindStringOrNull(9 + start, model.meshPass);
    statement.bindLong(10 + start, model.lastLoginTime);
    statement.bindStringOrNull(11 + start, model.catAvatarUrl);
    statement.bindStringOrNull(12 + start, model.backgroundUrl);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, User model) {
    // Placeholders 1 to 12 follow the SET list of getUpdateStatementQuery in the same column order
    // as the insert binder.
    statement.bindStringOrNull(1, model.email);
    statement.bindStringOrNull(2, model.password);
    statement.bindStringOrNull(3, model.name);
    statement.bindStringOrNull(4, model.accessToken);
    statement.bindStringOrNull(5, model.uid);
    statement.bindLong(6, model.timeout);
    statement.bindLong(7, model.refreshTimeout);
    statement.bindStringOrNull(8, model.meshName);
    statement.bindStringOrNull(9, model.meshPass);
    statement.bindLong(10, model.lastLoginTime);
    statement.bindStringOrNull(11, model.catAvatarUrl);
    statement.bindStringOrNull(12, model.backgroundUrl);
    // Placeholder 13 is the WHERE `email`=? condition, so the row updated is the one whose key
    // equals the email the model holds at bind time.
    statement.bindStringOrNull(13, model.email);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, User model) {
    // The delete query has a single placeholder, the email key.
    statement.bindStringOrNull(1, model.email);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, User model) {
    // Each value is read by column name, not by position; the OrDefault getters give a default
    // value when the column is absent or NULL.
    model.email = cursor.getStringOrDefault("email");
    model.password = cursor.getStringOrDefault("password");
    model.name = cursor.getStringOrDefault("name");
    model.accessToken = cursor.getStringOrDefault("accessToken");
    model.uid = cursor.getStringOrDefault("uid");
    model.timeout = cursor.getIntOrDefault("timeout");
    model.refreshTimeout = cursor.getIntOrDefault("refreshTimeout");
    model.meshName = cursor.getStringOrDefault("meshName");
    model.meshPass = cursor.getStringOrDefault("meshPass");
    model.lastLoginTime = cursor.getLongOrDefault("lastLoginTime");
    model.catAvatarUrl = cursor.getStringOrDefault("catAvatarUrl");
    model.backgroundUrl = cursor.getStringOrDefault("backgroundUrl");
  }

  @Override
  public final boolean exists(User model, DatabaseWrapper wrapper) {
    // Counts the rows matching the key clause on the supplied wrapper; hasData is true when at
    // least one row matches.
    return SQLite.selectCountOf()
    .from(User.class).where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(User model) {
    // Only email goes into the clause because it is the sole key column.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(email.eq(model.email));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Twelve placeholders, bound by bindToInsertStatement in this column order.
    return "INSERT INTO `User`(`email`,`password`,`name`,`accessToken`,`uid`,`timeout`,`refreshTimeout`,`meshName`,`meshPass`,`lastLoginTime`,`catAvatarUrl`,`backgroundUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run against a database that already has the table without failing.
    return "CREATE TABLE IF NOT EXISTS `User`(`email` TEXT, `password` TEXT, `name` TEXT, `accessToken` TEXT, `uid` TEXT, `timeout` INTEGER, `refreshTimeout` INTEGER, `meshName` TEXT, `meshPass` TEXT, `lastLoginTime` INTEGER, `catAvatarUrl` TEXT, `backgroundUrl` TEXT, PRIMARY KEY(`email`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `User` WHERE `email`=?";
  }

  @Override
  public final String getTableName() {
    // Quoted with backticks like the names used in the queries.
    return "`User`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Thirteen placeholders: twelve SET values and the email in the WHERE clause, matching
    // bindToUpdateStatement.
    return "UPDATE `User` SET `email`=?,`password`=?,`name`=?,`accessToken`=?,`uid`=?,`timeout`=?,`refreshTimeout`=?,`meshName`=?,`meshPass`=?,`lastLoginTime`=?,`catAvatarUrl`=?,`backgroundUrl`=? WHERE `email`=?";
  }
}
