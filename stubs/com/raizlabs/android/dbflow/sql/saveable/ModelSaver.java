/*
 * Stand-in for DBFlow 4.x's ModelSaver (com.raizlabs.android.dbflow), written for this project:
 * runs an adapter's insert, update and delete statements with the model's values bound.
 */
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

public class ModelSaver<T> {
    private ModelAdapter<T> modelAdapter;

    public void setModelAdapter(ModelAdapter<T> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    public ModelAdapter<T> getModelAdapter() {
        return modelAdapter;
    }

    protected DatabaseStatement compile(String sql) {
        return modelAdapter.getWritableDatabase().compileStatement(sql);
    }

    /**
     * No model-change notification follows a write here, unlike DBFlow's ModelSaver, which
     * notifies listeners after a successful insert, update or delete.
     */
    public long insert(T model) {
        DatabaseStatement statement = compile(modelAdapter.getInsertStatementQuery());
        try {
            modelAdapter.bindToInsertStatement(statement, model, 0);
            return executeInsert(statement, model);
        } finally {
            statement.close();
        }
    }

    /** Executes a bound insert and writes the new row id back into the model. */
    protected long executeInsert(DatabaseStatement statement, T model) {
        long id = statement.executeInsert();
        if (id > -1) {
            modelAdapter.updateAutoIncrement(model, id);
        }
        return id;
    }

    public boolean update(T model) {
        DatabaseStatement statement = compile(modelAdapter.getUpdateStatementQuery());
        try {
            modelAdapter.bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }

    /** Deletes the model's row, then resets an auto-increment id to 0 as DBFlow does. */
    public boolean delete(T model) {
        DatabaseStatement statement = compile(modelAdapter.getDeleteStatementQuery());
        try {
            modelAdapter.bindToDeleteStatement(statement, model);
            boolean deleted = statement.executeUpdateDelete() != 0;
            modelAdapter.updateAutoIncrement(model, 0);
            return deleted;
        } finally {
            statement.close();
        }
    }
}
