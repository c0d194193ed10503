/*
 * Stand-in for DBFlow 4.x's FlowManager (com.raizlabs.android.dbflow), written for this project.
 * It also plays the generated database holder: the app has one database (base.db.MyDatabase, file
 * MyDatabase.db), and the adapter of model X is the hand-written X_Table beside it, found by name,
 * built once per init, and its table created from getCreationQuery before it is handed out.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public final class FlowManager {
    private static final String DATABASE_FILE = "MyDatabase.db";
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();
    private static DatabaseDefinition database;

    private FlowManager() {
    }

    /** (Re)opens the database for this context; a second call drops the first one's adapters. */
    public static synchronized void init(Context context) {
        if (database != null) {
            database.getWritableDatabase().close();
        }
        adapters.clear();
        database = new DatabaseDefinition(context.getApplicationContext(), DATABASE_FILE);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) adapters.get(modelClass);
        if (adapter == null) {
            if (database == null) {
                throw new IllegalStateException("FlowManager.init was not called");
            }
            try {
                adapter = (ModelAdapter<T>) Class.forName(modelClass.getName() + "_Table")
                        .getConstructor(DatabaseDefinition.class).newInstance(database);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No adapter for " + modelClass, e);
            }
            database.getWritableDatabase().execSQL(adapter.getCreationQuery());
            adapters.put(modelClass, adapter);
        }
        return adapter;
    }

    public static String getTableName(Class<?> modelClass) {
        return getModelAdapter(modelClass).getTableName();
    }
}
