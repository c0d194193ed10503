/*
 * Stand-in for DBFlow 4.x's OrderBy (com.raizlabs.android.dbflow), written for this project.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class OrderBy {
    private final IProperty property;
    private final boolean ascending;

    public OrderBy(IProperty property, boolean ascending) {
        this.property = property;
        this.ascending = ascending;
    }

    @Override
    public String toString() {
        return property + (ascending ? " ASC" : " DESC");
    }
}
