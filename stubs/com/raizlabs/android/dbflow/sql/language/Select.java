/*
 * Stand-in for DBFlow 4.x's Select (com.raizlabs.android.dbflow), written for this project.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

public class Select {
    private final String projection;

    Select(String projection) {
        this.projection = projection;
    }

    /** The table's adapter (and so its table) is set up here, before the query runs. */
    public <T> Where<T> from(Class<T> table) {
        return new Where<>(FlowManager.getModelAdapter(table), projection);
    }
}
