/*
 * Stand-in for DBFlow 4.x's From/Where (com.raizlabs.android.dbflow), written for this project:
 * SELECT ... FROM table WHERE a AND b ... [ORDER BY ...], values bound as "?" parameters.
 * where() and and() add to this query and return it.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final ModelAdapter<T> adapter;
    private final String projection;
    private final OperatorGroup conditions = OperatorGroup.clause();
    private final List<OrderBy> orders = new ArrayList<>();

    Where(ModelAdapter<T> adapter, String projection) {
        this.adapter = adapter;
        this.projection = projection;
    }

    public Where<T> where(SQLOperator... conditions) {
        for (SQLOperator condition : conditions) {
            and(condition);
        }
        return this;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> orderBy(OrderBy orderBy) {
        orders.add(orderBy);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        return orderBy(new OrderBy(property, ascending));
    }

    private FlowCursor query(DatabaseWrapper database, String projection, String suffix) {
        StringBuilder sql = new StringBuilder("SELECT ").append(projection).append(" FROM ")
                .append(adapter.getTableName());
        List<String> args = new ArrayList<>();
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            conditions.appendConditionToQuery(sql, args);
        }
        for (int i = 0; i < orders.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ", ").append(orders.get(i));
        }
        return database.rawQuery(sql.append(suffix).toString(), args.toArray(new String[0]));
    }

    private T load(FlowCursor cursor) {
        T model = adapter.newInstance();
        adapter.loadFromCursor(cursor, model);
        return model;
    }

    /** The first matching row, or null when none matches. */
    public T querySingle() {
        try (FlowCursor cursor = query(adapter.getWritableDatabase(), projection, " LIMIT 1")) {
            return cursor.moveToFirst() ? load(cursor) : null;
        }
    }

    /** A new mutable list of the matching rows, empty when none matches. */
    public List<T> queryList() {
        List<T> models = new ArrayList<>();
        try (FlowCursor cursor = query(adapter.getWritableDatabase(), projection, "")) {
            while (cursor.moveToNext()) {
                models.add(load(cursor));
            }
        }
        return models;
    }

    /** Whether any row matches. */
    public boolean hasData(DatabaseWrapper wrapper) {
        try (FlowCursor cursor = query(wrapper, "COUNT(*)", "")) {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        }
    }
}
