// Stand-in for DBFlow 4.x, which is not served here: only the members this project calls, written
// from its callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * INSERT of one row: columns given as column=value operators, or as columns then values.
 */
public class Insert<T> {

    private final Class<T> table;
    private final List<String> columns = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    Insert(Class<T> table) {
        this.table = table;
    }

    public Insert<T> columns(SQLOperator... assignments) {
        for (SQLOperator assignment : assignments) {
            Operator<?> operator = (Operator<?>) assignment;
            columns.add(operator.columnName());
            values.add(operator.value());
        }
        return this;
    }

    public Insert<T> columns(IProperty... properties) {
        for (IProperty property : properties) {
            columns.add(property.getNameAsKey());
        }
        return this;
    }

    public Insert<T> values(Object... newValues) {
        for (Object value : newValues) {
            values.add(value);
        }
        return this;
    }

    public void execute() {
        ModelAdapter<T> adapter = DatabaseDefinition.getAppDatabase().getModelAdapter(table);
        StringBuilder query = new StringBuilder("INSERT INTO ").append(adapter.getTableName()).append('(')
                .append(String.join(",", columns)).append(") VALUES (");
        // Column and value counts are not compared here, whereas DBFlow's Insert throws when they
        // differ; a mismatched statement goes to SQLite as written.
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                query.append(',');
            }
            query.append(Operator.toSqlValue(values.get(i)));
        }
        query.append(')');
        adapter.getDatabaseDefinition().getWritableDatabase().execSQL(query.toString());
    }
}
