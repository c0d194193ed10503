/*
 * Stand-in for DBFlow 4.x's AutoIncrementModelSaver (com.raizlabs.android.dbflow), written for this
 * project: a model without an id (null or <= 0) is inserted without one, so SQLite assigns it; a
 * model with an id keeps it through the full (compiled) insert.
 */
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

public class AutoIncrementModelSaver<T> extends ModelSaver<T> {

    @Override
    public long insert(T model) {
        ModelAdapter<T> adapter = getModelAdapter();
        Number id = adapter.getAutoIncrementingId(model);
        if (id == null || id.longValue() <= 0) {
            return super.insert(model);
        }
        DatabaseStatement statement = compile(adapter.getCompiledStatementQuery());
        try {
            adapter.bindToStatement(statement, model);
            return executeInsert(statement, model);
        } finally {
            statement.close();
        }
    }
}
