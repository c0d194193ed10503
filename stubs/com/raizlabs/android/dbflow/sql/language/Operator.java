/*
 * Stand-in for DBFlow 4.x's Operator (com.raizlabs.android.dbflow), written for this project:
 * one comparison of a column with a value, which is bound, never spliced into the SQL.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {
    private final String column;
    private final String operation;
    private final T value;

    public Operator(String column, String operation, T value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(column).append(operation);
        if (value == null) {
            // Any comparison with NULL is unknown, so the condition matches no row, as in DBFlow.
            query.append("NULL");
        } else {
            // DBFlow writes each value into the SQL text as an escaped literal; in this stub it
            // goes to args instead, so every non-null value is bound as a string parameter.
            query.append('?');
            // Booleans are stored as INTEGER 0/1.
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
        }
    }
}
