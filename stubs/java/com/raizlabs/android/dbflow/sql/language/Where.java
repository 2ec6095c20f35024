// Stand-in for DBFlow 4.x, which is not served here: only the members this project calls, written
// from its callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A query on one table with its conditions and order; it runs as a select, a count, a delete or an
 * update, depending on how it was started.
 */
public class Where<T> {

    enum Kind { SELECT, COUNT, DELETE, UPDATE }

    private static final ExecutorService asyncExecutor = Executors.newSingleThreadExecutor();

    private final Class<T> table;
    private final Kind kind;
    private final List<SQLOperator> assignments;
    private final ConditionGroup conditions = ConditionGroup.clause();
    private final List<String> orderBy = new ArrayList<>();

    Where(Class<T> table, Kind kind, List<SQLOperator> assignments) {
        this.table = table;
        this.kind = kind;
        this.assignments = assignments;
    }

    public Where<T> where(SQLOperator... newConditions) {
        for (SQLOperator condition : newConditions) {
            conditions.and(condition);
        }
        return this;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.add(property.getNameAsKey() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = adapter();
        FlowCursor cursor = adapter.getDatabaseDefinition().getWritableDatabase().rawQuery(toQuery(adapter));
        return adapter.createListModelLoader().load(adapter, cursor);
    }

    public T querySingle() {
        // Every matching row is loaded and the first is kept; DBFlow's Where sets LIMIT 1 before
        // reading one model.
        List<T> models = queryList();
        return models.isEmpty() ? null : models.get(0);
    }

    public long count() {
        return count(adapter().getDatabaseDefinition().getWritableDatabase());
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    public void execute() {
        ModelAdapter<T> adapter = adapter();
        adapter.getDatabaseDefinition().getWritableDatabase().execSQL(toQuery(adapter));
    }

    /**
     * Runs execute on a background thread and returns at once.
     */
    public void async() {
        // DBFlow's async() returns an AsyncQuery that runs nothing until its execute() is called;
        // this stub runs the statement at once on one shared thread.
        asyncExecutor.execute(this::execute);
    }

    private long count(DatabaseWrapper wrapper) {
        FlowCursor cursor = wrapper.rawQuery(toQuery(adapter()));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }

    private ModelAdapter<T> adapter() {
        return DatabaseDefinition.getAppDatabase().getModelAdapter(table);
    }

    private String toQuery(ModelAdapter<T> adapter) {
        StringBuilder query = new StringBuilder();
        switch (kind) {
            case SELECT:
                query.append("SELECT * FROM ").append(adapter.getTableName());
                break;
            case COUNT:
                query.append("SELECT COUNT(*) FROM ").append(adapter.getTableName());
                break;
            case DELETE:
                query.append("DELETE FROM ").append(adapter.getTableName());
                break;
            case UPDATE:
                query.append("UPDATE ").append(adapter.getTableName()).append(" SET ");
                for (int i = 0; i < assignments.size(); i++) {
                    if (i > 0) {
                        query.append(',');
                    }
                    assignments.get(i).appendConditionToQuery(query);
                }
                break;
        }
        if (!conditions.isEmpty()) {
            query.append(" WHERE ");
            conditions.appendConditionToQuery(query);
        }
        // ORDER BY is written only for a plain select here; DBFlow's Where appends a set order to
        // the query of any kind.
        if (!orderBy.isEmpty() && (kind == Kind.SELECT)) {
            query.append(" ORDER BY ").append(String.join(",", orderBy));
        }
        return query.toString();
    }
}
