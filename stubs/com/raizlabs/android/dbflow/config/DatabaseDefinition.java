/*
 * Stand-in for DBFlow 4.x's DatabaseDefinition (com.raizlabs.android.dbflow), written for this project:
 * the app's one SQLite database, which FlowManager opens and hands to every adapter.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class DatabaseDefinition {
    private final DatabaseWrapper database;

    DatabaseDefinition(Context context, String fileName) {
        // The database is opened directly, with no version, so no table creation or migration
        // runs, unlike DBFlow, whose open helper does both.
        database = new DatabaseWrapper(context.openOrCreateDatabase(fileName, Context.MODE_PRIVATE, null));
    }

    public DatabaseWrapper getWritableDatabase() {
        return database;
    }
}
