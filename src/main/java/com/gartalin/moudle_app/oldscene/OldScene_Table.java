/*
 * Maps OldScene objects to rows of the OldScene SQLite table for the DBFlow library. The static
 * Property columns serve typed queries and getProperty lookups. The bind methods fill the
 * placeholders of the SQL strings at the bottom, whose column order they must match, and
 * loadFromCursor reads rows back into a model. The owning user is stored only by email, as a
 * foreign key into the User table. The id is an auto-increment primary key that the plain insert
 * leaves out, and isColor is kept as an INTEGER 0 or 1.
 */
package com.gartalin.moudle_app.oldscene;

import android.content.ContentValues;

import com.gartalin.moudle_app.base.db.User;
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

public final class OldScene_Table extends ModelAdapter<OldScene> {
    /**
     * Holds only the referenced User's email; none of the User's other fields are stored in this
     * table.
     */
    public static final Property<String> user_email = new Property(OldScene.class, "user_email");

    public static final Property<Integer> id = new Property(OldScene.class, "id");

    public static final Property<String> name = new Property(OldScene.class, "name");

    public static final Property<Integer> y = new Property(OldScene.class, "y");

    public static final Property<Integer> w = new Property(OldScene.class, "w");

    public static final Property<Integer> color = new Property(OldScene.class, "color");

    public static final Property<Boolean> isColor = new Property(OldScene.class, "isColor");

    /**
     * The order matches the column order of the creation query and the compiled insert query.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{user_email, id, name, y, w, color, isColor};
    public OldScene_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<OldScene> getModelClass() {
        return OldScene.class;
    }

    @Override
    public final OldScene newInstance() {
        return new OldScene();
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so "name" and "`name`" reach the same
        // case; any other column name throws.
        String columnNameTemp = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnNameTemp) {
            case "`user_email`":
                return user_email;
            case "`id`":
                return id;
            case "`name`":
                return name;
            case "`y`":
                return y;
            case "`w`":
                return w;
            case "`color`":
                return color;
            case "`isColor`":
                return isColor;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(OldScene model, Number id) {
        // Receives the row id SQLite assigned on insert; intValue narrows it to int, because the
        // model keeps id as an int.
        model.id = id.intValue();
    }

    @Override
    public final Number getAutoIncrementingId(OldScene model) {
        return model.id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, OldScene model) {
        // A null user writes NULL into user_email, which SQLite accepts for a foreign key column,
        // so the row simply has no owner.
        if (model.user != null) {
            values.put("`user_email`", model.user.email);
        } else {
            values.putNull("`user_email`");
        }

        // id is left out here so that AUTOINCREMENT assigns it; bindToContentValues puts it first
        // when the full row is wanted.
        values.put("`name`", model.name);
        values.put("`y`", model.y);
        values.put("`w`", model.w);
        values.put("`color`", model.color);
        // Stored as 1 or 0 because the column is INTEGER; loadFromCursor turns it back into a
        // boolean with getBoolean.
        int isColor = model.isColor ? 1 : 0;
        values.put("`isColor`", isColor);
    }

    @Override
    public final void bindToContentValues(ContentValues values, OldScene model) {
        values.put("`id`", model.id);
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, OldScene model, int start) {
        // Indexes are offset by start, so with start 0 user_email is 1 and isColor is 6, matching
        // the six placeholders of getInsertStatementQuery; id is not bound.
        if (model.user != null) {
            statement.bindStringOrNull(1 + start, model.user.email);
        } else {
            statement.bindNull(1 + start);
        }

        statement.bindStringOrNull(2 + start, model.name);
        statement.bindLong(3 + start, model.y);
        statement.bindLong(4 + start, model.w);
        statement.bindLong(5 + start, model.color);
        statement.bindLong(6 + start, model.isColor ? 1L : 0L);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, OldScene model) {
        // Placeholders follow the compiled query's order: user_email is 1, id is 2 and the
        // remaining columns follow.
        if (model.user != null) {
            statement.bindStringOrNull(1, model.user.email);
        } else {
            statement.bindNull(1);
        }

        statement.bindLong(2, model.id);
        statement.bindStringOrNull(3, model.name);
        statement.bindLong(4, model.y);
        statement.bindLong(5, model.w);
        statement.bindLong(6, model.color);
        statement.bindLong(7, model.isColor ? 1L : 0L);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, OldScene model) {
        if (model.user != null) {
            statement.bindStringOrNull(1, model.user.email);
        } else {
            statement.bindNull(1);
        }

        // Placeholders 1 to 7 are the SET values of getUpdateStatementQuery and 8 is its WHERE id,
        // so model.id is bound twice and the row keeps its key.
        statement.bindLong(2, model.id);
        statement.bindStringOrNull(3, model.name);
        statement.bindLong(4, model.y);
        statement.bindLong(5, model.w);
        statement.bindLong(6, model.color);
        statement.bindLong(7, model.isColor ? 1L : 0L);
        statement.bindLong(8, model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, OldScene model) {
        // The single placeholder is the WHERE id of getDeleteStatementQuery.
        statement.bindLong(1, model.id);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, OldScene model) {
        // Only the email is restored: a new User holding just that email is created, not loaded
        // from the User table, and a missing or NULL column leaves user null.
        int index_email = cursor.getColumnIndex("user_email");
        if (index_email != -1 && !cursor.isNull(index_email)) {
            model.user = new User();
            model.user.email = cursor.getString(index_email);
        } else {
            model.user = null;
        }

        // The OrDefault getters return 0 or null when the column is absent or NULL, so partial
        // projections still load without throwing.
        model.id = cursor.getIntOrDefault("id");
        model.name = cursor.getStringOrDefault("name");
        model.y = cursor.getIntOrDefault("y");
        model.w = cursor.getIntOrDefault("w");
        model.color = cursor.getIntOrDefault("color");

        // Like user above, a missing or NULL column falls back to false instead of reading the
        // cursor.
        int index_isColor = cursor.getColumnIndex("isColor");
        if (index_isColor != -1 && !cursor.isNull(index_isColor)) {
            model.isColor = cursor.getBoolean(index_isColor);
        } else {
            model.isColor = false;
        }
    }

    @Override
    public final boolean exists(OldScene model, DatabaseWrapper wrapper) {
        // An id of 0 or less is never a stored AUTOINCREMENT row, so the count query is skipped; a
        // model whose id is still 0 returns false without touching the database.
        return model.id > 0 && SQLite.selectCountOf()
                .from(OldScene.class).where(getPrimaryConditionClause(model))
                .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(OldScene model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The id column alone identifies a row; exists relies on this clause.
        clause.and(id.eq(model.id));
        return clause;
    }

    @Override
    public final String getCreationQuery() {
        // The referenced table name is resolved through FlowManager, so rows point at a user by
        // that table's email column.
        return "CREATE TABLE IF NOT EXISTS `OldScene`(`user_email` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `y` INTEGER, `w` INTEGER, `color` INTEGER, `isColor` INTEGER, FOREIGN KEY(`user_email`) REFERENCES " + FlowManager.getTableName(User.class) + "(`email`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final ModelSaver<OldScene> createSingleModelSaver() {
        // The auto-increment saver inserts without id and hands the generated id to
        // updateAutoIncrement.
        return new AutoIncrementModelSaver<OldScene>();
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `OldScene`(`user_email`,`name`,`y`,`w`,`color`,`isColor`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `OldScene`(`user_email`,`id`,`name`,`y`,`w`,`color`,`isColor`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `OldScene` SET `user_email`=?,`id`=?,`name`=?,`y`=?,`w`=?,`color`=?,`isColor`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `OldScene` WHERE `id`=?";
    }

    @Override
    public final String getTableName() {
        return "`OldScene`";
    }
}
