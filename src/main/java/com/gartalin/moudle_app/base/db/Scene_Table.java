/*
 * Maps Scene objects to the `Scene` SQLite table through DBFlow's ModelAdapter contract. The
 * static Property constants name each column for query building. The bind methods copy model
 * fields into the insert, update and delete statements, in the column order of the matching SQL
 * strings. loadFromCursor reads a row back into a Scene. Null json, remark and lastUpdateTime
 * values are written as "[]", "scener_img01" and "0", and the same defaults are applied when those
 * columns are read back as missing or NULL.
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

public final class Scene_Table extends ModelAdapter<Scene> {


    /**
     * Holds the email of the linked User, which is the only part of the User object this table
     * stores.
     */
    public static final Property<String> user_email = new Property<>(Scene.class, "user_email");

    public static final Property<String> id = new Property<>(Scene.class, "id");

    public static final Property<String> name = new Property<>(Scene.class, "name");

    public static final Property<String> json = new Property<>(Scene.class, "json");

    /**
     * sceneId is the only integer column here; it is bound with bindLong and read with
     * getIntOrDefault.
     */
    public static final Property<Integer> sceneId = new Property<>(Scene.class, "sceneId");

    public static final Property<String> remark = new Property<>(Scene.class, "remark");

    public static final Property<String> lastUpdateTime = new Property<>(Scene.class, "lastUpdateTime");

    /**
     * The order matches the column list of the INSERT query, so position n in this array
     * corresponds to placeholder n.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{user_email, id, name, json, sceneId, remark, lastUpdateTime};

    public Scene_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<Scene> getModelClass() {
        return Scene.class;
    }

    @Override
    public final Scene newInstance() {
        return new Scene();
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded adds backticks when they are missing, so both "json" and "`json`" reach
        // the "`json`" case. Any other name, such as a column from another table, falls through to
        // the exception.
        String quotedName = QueryBuilder.quoteIfNeeded(columnName);
        switch (quotedName) {
            case "`user_email`": {
                return user_email;
            }

            case "`id`": {
                return id;
            }

            case "`name`": {
                return name;
            }

            case "`json`": {
                return json;
            }

            case "`sceneId`": {
                return sceneId;
            }

            case "`remark`": {
                return remark;
            }

            case "`lastUpdateTime`": {
                return lastUpdateTime;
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
    public final void bindToInsertValues(ContentValues values, Scene model) {
        // A null user is stored as NULL. A non-null user stores its email, which may itself be
        // null.
        if (model.user != null) {
            values.put("`user_email`", model.user.email);
        } else {
            values.putNull("`user_email`");
        }

        values.put("`id`", model.id);
        values.put("`name`", model.name);
        // These substitutions keep a null field from becoming NULL in the row. They match the
        // defaults used in loadFromCursor, so a round trip of a null json gives back "[]".
        values.put("`json`", model.json != null ? model.json : "[]");
        values.put("`sceneId`", model.sceneId);
        values.put("`remark`", model.remark != null ? model.remark : "scener_img01");
        values.put("`lastUpdateTime`", model.lastUpdateTime != null ? model.lastUpdateTime : "0");
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Scene model, int start) {
        if (model.user != null) {
            statement.bindStringOrNull(1 + start, model.user.email);
        } else {
            statement.bindNull(1 + start);
        }

        statement.bindStringOrNull(2 + start, model.id);
        statement.bindStringOrNull(3 + start, model.name);
        if (model.json != null) {
            statement.bindString(4 + start, model.json);
        } else {
            statement.bindString(4 + start, "[]");
        }

        statement.bindLong(5 + start, model.sceneId);
        if (model.remark != null) {
            statement.bindString(6 + start, model.remark);
        } else {
            statement.bindString(6 + start, "scener_img01");
        }

        if (model.lastUpdateTime != null) {
            statement.bindString(7 + start, model.lastUpdateTime);
        } else {
            statement.bindString(7 + start, "0");
        }
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Scene model) {
        if (model.user != null) {
            statement.bindStringOrNull(1, model.user.email);
        } else {
            statement.bindNull(1);
        }

        statement.bindStringOrNull(2, model.id);
        statement.bindStringOrNull(3, model.name);
        if (model.json != null) {
            statement.bindString(4, model.json);
        } else {
            statement.bindString(4, "[]");
        }

        statement.bindLong(5, model.sceneId);
        if (model.remark != null) {
            statement.bindString(6, model.remark);
        } else {
            statement.bindString(6, "scener_img01");
        }

        if (model.lastUpdateTime != null) {
            statement.bindString(7, model.lastUpdateTime);
        } else {
            statement.bindString(7, "0");
        }

        // Both position 2 and position 8 bind model.id, so the update targets the row whose id
        // equals the model's current id.
        statement.bindStringOrNull(8, model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, Scene model) {
        // Binds the single placeholder of getDeleteStatementQuery, which is the primary key.
        statement.bindStringOrNull(1, model.id);
    }

    @Override
    public final String getCreationQuery() {
        // id is the primary key, so inserting a second Scene with the same id conflicts.
        // user_email references the User table's email column, and that table name is looked up
        // through FlowManager when the query is built.
        return "CREATE TABLE IF NOT EXISTS `Scene`(`user_email` TEXT, `id` TEXT, `name` TEXT, `json` TEXT, `sceneId` INTEGER, `remark` TEXT, `lastUpdateTime` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`user_email`) REFERENCES "
                + FlowManager.getTableName(User.class)
                + "(`email`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Scene model) {
        // getColumnIndex returns -1 when the cursor's projection lacks the column. In that case,
        // or when the value is NULL, user is set to null instead of keeping an old value.
        int index_user_email = cursor.getColumnIndex("user_email");
        if (index_user_email != -1 && !cursor.isNull(index_user_email)) {
            // Only the email is filled in; the other User fields keep their initial values until
            // that user is loaded separately.
            model.user = new User();
            model.user.email = cursor.getString(index_user_email);
        } else {
            model.user = null;
        }

        // Without an explicit default, a missing or NULL column gives null for strings and 0 for
        // sceneId.
        model.id = cursor.getStringOrDefault("id");
        model.name = cursor.getStringOrDefault("name");
        model.json = cursor.getStringOrDefault("json", "[]");
        model.sceneId = cursor.getIntOrDefault("sceneId");
        model.remark = cursor.getStringOrDefault("remark", "scener_img01");
        model.lastUpdateTime = cursor.getStringOrDefault("lastUpdateTime", "0");
    }

    @Override
    public final boolean exists(Scene model, DatabaseWrapper wrapper) {
        // Runs a COUNT query restricted by the primary-key clause, so existence is decided by id
        // alone.
        return SQLite.selectCountOf().from(Scene.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Scene model) {
        OperatorGroup clause = OperatorGroup.clause();
            // The clause contains only id, matching the table's single-column primary key.
            clause.and(id.eq(model.id));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Scene`(`user_email`,`id`,`name`,`json`,`sceneId`,`remark`,`lastUpdateTime`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `Scene` WHERE `id`=?";
    }

    @Override
    public final String getTableName() {
        return "`Scene`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `Scene` SET `user_email`=?,`id`=?,`name`=?,`json`=?,`sceneId`=?,`remark`=?,`lastUpdateTime`=? WHERE `id`=?";
    }
}
