/*
 * Stand-in for DBFlow 4.x's IProperty (com.raizlabs.android.dbflow), written for this project:
 * a column, whose toString() is its bare back-quoted name (no table prefix).
 */
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
}
