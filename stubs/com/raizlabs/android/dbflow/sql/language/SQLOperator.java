/*
 * Stand-in for DBFlow 4.x's SQLOperator (com.raizlabs.android.dbflow), written for this project:
 * a WHERE condition that appends its SQL with "?" for each value, and the values to args.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
