/*
 * Maps Timer objects to the `Timer` SQLite table through DBFlow's ModelAdapter contract. The
 * model's fields are read and written through its getters and setters, except user, which is
 * accessed directly. The bind methods fill insert, update and delete statements in the order of
 * the SQL strings at the end of the class. loadFromCursor rebuilds a Timer from a row. Unlike the
 * scene adapter, this class substitutes no string defaults, so null fields are stored as NULL and
 * come back as null. The boolean enabled is stored as INTEGER 1 or 0.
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

public final class Timer_Table extends ModelAdapter<Timer> {


    /**
     * Holds the email of the linked User, the only part of the User object this table stores.
     */
    public static final Property<String> user_email = new Property<>(Timer.class, "user_email");

    public static final Property<String> remark = new Property<>(Timer.class, "remark");

    public static final Property<String> repeat = new Property<>(Timer.class, "repeat");

    public static final Property<String> did = new Property<>(Timer.class, "did");

    public static final Property<String> created_at = new Property<>(Timer.class, "created_at");

    /**
     * This is the only non-string column. Writes store it as 1 or 0, and reads turn it back into a
     * boolean.
     */
    public static final Property<Boolean> enabled = new Property<>(Timer.class, "enabled");

    public static final Property<String> time = new Property<>(Timer.class, "time");

    public static final Property<String> scene_id = new Property<>(Timer.class, "scene_id");

    public static final Property<String> group_id = new Property<>(Timer.class, "group_id");

    public static final Property<String> id = new Property<>(Timer.class, "id");

    public static final Property<String> raw = new Property<>(Timer.class, "raw");

    /**
     * The order matches the INSERT column list, so array position n corresponds to placeholder n;
     * id is tenth, not first.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{user_email, remark, repeat, did, created_at, enabled, time, scene_id, group_id, id, raw};

    public Timer_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<Timer> getModelClass() {
        return Timer.class;
    }

    @Override
    public final Timer newInstance() {
        return new Timer();
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded adds backticks when they are missing, so "time" and "`time`" both match.
        // An unknown column name throws IllegalArgumentException.
        String name = QueryBuilder.quoteIfNeeded(columnName);
        switch (name) {
            case "`user_email`": {
                return user_email;
            }

            case "`remark`": {
                return remark;
            }

            case "`repeat`": {
                return repeat;
            }

            case "`did`": {
                return did;
            }

            case "`created_at`": {
                return created_at;
            }

            case "`enabled`": {
                return enabled;
            }

            case "`time`": {
                return time;
            }

            case "`scene_id`": {
                return scene_id;
            }

            case "`group_id`": {
                return group_id;
            }

            case "`id`": {
                return id;
            }

            case "`raw`": {
                return raw;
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
    public final void bindToInsertValues(ContentValues values, Timer model) {
        // A null user stores NULL. Otherwise the user's email is stored, and that email may itself
        // be null.
        if (model.user != null) {
            values.put("`user_email`", model.user.email);
        } else {
            values.putNull("`user_email`");
        }

        values.put("`remark`", model.getRemark());
        values.put("`repeat`", model.getRepeat());
        values.put("`did`", model.getDid());
        values.put("`created_at`", model.getCreated_at());
        // ContentValues receives an int, so true becomes 1 and false becomes 0 in the INTEGER
        // column.
        values.put("`enabled`", model.isEnabled() ? 1 : 0);
        values.put("`time`", model.getTime());
        values.put("`scene_id`", model.getScene_id());
        values.put("`group_id`", model.getGroup_id());
        values.put("`id`", model.getId());
        values.put("`raw`", model.getRaw());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Timer model, int start) {
        if (model.user != null) {
            statement.bindStringOrNull(1 + start, model.user.email);
        } else {
            statement.bindNull(1 + start);
        }

        // bindStringOrNull binds NULL for a null getter result, so no default replaces a missing
        // remark, repeat or other string field.
        statement.bindStringOrNull(2 + start, model.getRemark());
        statement.bindStringOrNull(3 + start, model.getRepeat());
        statement.bindStringOrNull(4 + start, model.getDid());
        statement.bindStringOrNull(5 + start, model.getCreated_at());
        statement.bindLong(6 + start, model.isEnabled() ? 1 : 0);
        statement.bindStringOrNull(7 + start, model.getTime());
        statement.bindStringOrNull(8 + start, model.getScene_id());
        statement.bindStringOrNull(9 + start, model.getGroup_id());
        statement.bindStringOrNull(10 + start, model.getId());
        statement.bindStringOrNull(11 + start, model.getRaw());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Timer model) {
        if (model.user != null) {
            statement.bindStringOrNull(1, model.user.email);
        } else {
            statement.bindNull(1);
        }

        statement.bindStringOrNull(2, model.getRemark());
        statement.bindStringOrNull(3, model.getRepeat());
        statement.bindStringOrNull(4, model.getDid());
        statement.bindStringOrNull(5, model.getCreated_at());
        statement.bindLong(6, model.isEnabled() ? 1 : 0);
        statement.bindStringOrNull(7, model.getTime());
        statement.bindStringOrNull(8, model.getScene_id());
        statement.bindStringOrNull(9, model.getGroup_id());
        statement.bindStringOrNull(10, model.getId());
        statement.bindStringOrNull(11, model.getRaw());
        // getId() is bound both in the SET list (position 10) and in the WHERE clause, so the row
        // is matched by the timer's current id.
        statement.bindStringOrNull(12, model.getId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, Timer model) {
        // Binds the single placeholder of the delete query, which is the primary key.
        statement.bindStringOrNull(1, model.getId());
    }

    @Override
    public final String getCreationQuery() {
        // id is the primary key, so a second Timer with the same id conflicts on insert.
        // user_email references the email column of the table that FlowManager reports for User.
        return "CREATE TABLE IF NOT EXISTS `Timer`(`user_email` TEXT, `remark` TEXT, `repeat` TEXT, `did` TEXT, `created_at` TEXT, `enabled` INTEGER, `time` TEXT, `scene_id` TEXT, `group_id` TEXT, `id` TEXT, `raw` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`user_email`) REFERENCES "
                + FlowManager.getTableName(User.class)
                + "(`email`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Timer model) {
        // getColumnIndex returns -1 when the projection omits the column. In that case, or when
        // the value is NULL, user is reset to null.
        int index_user_email = cursor.getColumnIndex("user_email");
        if (index_user_email != -1 && !cursor.isNull(index_user_email)) {
            // The rebuilt User carries only its email; its other fields keep their initial values.
            model.user = new User();
            model.user.email = cursor.getString(index_user_email);
        } else {
            model.user = null;
        }

        // Without a default argument, a missing or NULL string column yields null.
        model.setRemark(cursor.getStringOrDefault("remark"));
        model.setRepeat(cursor.getStringOrDefault("repeat"));
        model.setDid(cursor.getStringOrDefault("did"));
        model.setCreated_at(cursor.getStringOrDefault("created_at"));
        // enabled gets its own index check because a missing or NULL column must map to false
        // instead of failing the boolean read.
        int index_enabled = cursor.getColumnIndex("enabled");
        if (index_enabled != -1 && !cursor.isNull(index_enabled)) {
            model.setEnabled(cursor.getBoolean(index_enabled));
        } else {
            model.setEnabled(false);
        }

        model.setTime(cursor.getStringOrDefault("time"));
        model.setScene_id(cursor.getStringOrDefault("scene_id"));
        model.setGroup_id(cursor.getStringOrDefault("group_id"));
        model.setId(cursor.getStringOrDefault("id"));
        model.setRaw(cursor.getStringOrDefault("raw"));
    }

    @Override
    public final boolean exists(Timer model, DatabaseWrapper wrapper) {
        // Counts rows that match the primary-key clause, so existence depends only on id.
        return SQLite.selectCountOf().from(Timer.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Timer model) {
        OperatorGroup clause = OperatorGroup.clause();
            // The match uses only getId(), consistent with the single-column primary key.
            clause.and(id.eq(model.getId()));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Eleven placeholders; any column added here must also be added to ALL_COLUMN_PROPERTIES,
        // both bind methods and loadFromCursor, in the same position.
        return "INSERT INTO `Timer`(`user_email`,`remark`,`repeat`,`did`,`created_at`,`enabled`,`time`,`scene_id`,`group_id`,`id`,`raw`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `Timer` WHERE `id`=?";
    }

    @Override
    public final String getTableName() {
        return "`Timer`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Twelve placeholders: eleven for SET, then one for the WHERE id.
        return "UPDATE `Timer` SET `user_email`=?,`remark`=?,`repeat`=?,`did`=?,`created_at`=?,`enabled`=?,`time`=?,`scene_id`=?,`group_id`=?,`id`=?,`raw`=? WHERE `id`=?";
    }
}
