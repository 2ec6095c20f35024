// Stand-in for DBFlow 4.x, which is not served here: only the members this project calls, written
// from its callers.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Maps one model class to its table: the queries that create, insert and update rows, how a model
 * binds to them and how a row loads into a model.
 */
public abstract class ModelAdapter<T> {

    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract T newModel();

    public abstract Number getAutoIncrementingId(T model);

    public abstract void updateAutoIncrement(T model, Number id);

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void bindToStatement(DatabaseStatement statement, T model);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract ConditionGroup getPrimaryConditionClause(T model);

    public abstract Property getProperty(String name);

    public abstract String getCreationQuery();

    public abstract String getInsertStatementQuery();

    public abstract String getCompiledStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract ListModelLoader<T> createListModelLoader();
}
