// Stand-in for DBFlow 4.x, which is not served here: only the members this project calls, written
// from its callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

/**
 * A query on one table before any condition: add conditions or an order, or run it as it is.
 */
public class From<T> {

    private final Class<T> table;
    private final Where.Kind kind;

    From(Class<T> table, Where.Kind kind) {
        this.table = table;
        this.kind = kind;
    }

    private Where<T> start() {
        return new Where<>(table, kind, null);
    }

    public Where<T> where(SQLOperator... conditions) {
        Where<T> where = start();
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return where;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        return start().orderBy(property, ascending);
    }

    public List<T> queryList() {
        return start().queryList();
    }

    public T querySingle() {
        return start().querySingle();
    }

    public long count() {
        return start().count();
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return start().hasData(wrapper);
    }

    public void execute() {
        start().execute();
    }

    public void async() {
        start().async();
    }
}
