/*
 * Stand-in for DBFlow 4.x's Property (com.raizlabs.android.dbflow), written for this project:
 * a typed column that builds conditions with bound values.
 */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.OrderBy;

public class Property<T> implements IProperty {
    private final String column;

    /** The table is not rendered: queries name the bare column. */
    public Property(Class<?> table, String columnName) {
        column = QueryBuilder.quoteIfNeeded(columnName);
    }

    /** `column`=?; eq(null) matches no row. */
    public Operator<T> eq(T value) {
        return new Operator<>(column, "=", value);
    }

    /** `column`!=?; notEq(null) matches no row. */
    public Operator<T> notEq(T value) {
        return new Operator<>(column, "!=", value);
    }

    public OrderBy asc() {
        return new OrderBy(this, true);
    }

    @Override
    public String toString() {
        return column;
    }
}
