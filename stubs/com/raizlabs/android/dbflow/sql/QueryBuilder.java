/*
 * Stand-in for DBFlow 4.x's QueryBuilder (com.raizlabs.android.dbflow), written for this project.
 */
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /** Back-quotes a column or table name unless it is quoted already. */
    public static String quoteIfNeeded(String name) {
        return name == null || name.startsWith("`") ? name : "`" + name + "`";
    }
}
