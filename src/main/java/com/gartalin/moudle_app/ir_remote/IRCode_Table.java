/*
 * Maps IRCode objects to the `IRCode` table for DBFlow: `no` is an integer primary key and `code`
 * is text. It provides column properties for building queries, binds model fields into insert,
 * update and delete statements by position, reads rows back from cursors, and supplies the SQL
 * each statement uses.
 */
package com.gartalin.moudle_app.ir_remote;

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

public final class IRCode_Table extends ModelAdapter<IRCode> {


  public static final Property<Integer> no = new Property<Integer>(IRCode.class, "no");

  public static final Property<String> code = new Property<String>(IRCode.class, "code");

  /**
   * The order here matches the column order of the insert and create queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{no, code};

  public IRCode_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<IRCode> getModelClass() {
    return IRCode.class;
  }

  @Override
  public final IRCode newInstance() {
    return new IRCode();
  }

  /**
   * The name is quoted first, so both "no" and "`no`" find the column. Any other name throws.
   */
  @Override
  public final Property getProperty(String name) {
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`no`": {
        return no;
      }
      case "`code`": {
        return code;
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
  public final void bindToInsertValues(ContentValues values, IRCode model) {
    values.put("`no`", model.no);
    values.put("`code`", model.code);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, IRCode model, int start) {
    // Positions are offset by start so a caller can place these values after its own bindings;
    // with start 0 they fill the two ? of the insert query.
    statement.bindLong(start + 1, model.no);
    statement.bindStringOrNull(start + 2, model.code);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, IRCode model) {
    // The third position fills the WHERE clause with the same no. A model with no 7 becomes SET
    // `no`=7,`code`=? WHERE `no`=7, so an update never moves a row to another key.
    statement.bindLong(1, model.no);
    statement.bindStringOrNull(2, model.code);
    statement.bindLong(3, model.no);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, IRCode model) {
    // Only the key is bound, matching the single ? in the delete query.
    statement.bindLong(1, model.no);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, IRCode model) {
    // Falls back to a default when a column is absent or null, rather than failing.
    model.no = cursor.getIntOrDefault("no");
    model.code = cursor.getStringOrDefault("code");
  }

  @Override
  public final boolean exists(IRCode model, DatabaseWrapper wrapper) {
    // A row exists when counting rows that match the primary key clause finds any data.
    return SQLite.selectCountOf()
        .from(IRCode.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(IRCode model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(no.eq(model.no));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `IRCode`(`no`,`code`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS means running it against a database that already has the table leaves that
    // table untouched.
    return "CREATE TABLE IF NOT EXISTS `IRCode`(`no` INTEGER, `code` TEXT, PRIMARY KEY(`no`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `IRCode` WHERE `no`=?";
  }

  @Override
  public final String getTableName() {
    return "`IRCode`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `IRCode` SET `no`=?,`code`=? WHERE `no`=?";
  }
}
