/*
 * Stand-in for DBFlow 4.x's SQLite (com.raizlabs.android.dbflow), written for this project:
 * entry point of the query builder, select().from(X.class).where(...).and(...).
 */
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {

    public static Select select() {
        return new Select("*");
    }

    public static Select selectCountOf() {
        return new Select("COUNT(*)");
    }
}
