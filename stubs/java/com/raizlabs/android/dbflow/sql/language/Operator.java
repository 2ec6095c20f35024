// Stand-in for DBFlow 4.x, which is not served here: only the members this project calls, written
// from its callers.
package com.raizlabs.android.dbflow.sql.language;

import android.database.DatabaseUtils;

/**
 * One column compared with one value, e.g. `id`=5. A null value compares with IS NULL. As an
 * assignment (insert columns, update set) it writes column and value.
 */
public class Operator<T> implements SQLOperator {

    private final String columnName;
    private final String operation;
    private final Object value;
    private final boolean hasValue;

    Operator(String columnName, String operation, Object value, boolean hasValue) {
        this.columnName = columnName;
        this.operation = operation;
        this.value = value;
        this.hasValue = hasValue;
    }

    public String columnName() {
        return columnName;
    }

    public Object value() {
        return value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query) {
        query.append(columnName);
        if (!hasValue) {
            query.append(' ').append(operation);
        } else if (value == null) {
            query.append(" IS NULL");
        } else {
            query.append(operation).append(toSqlValue(value));
        }
    }

    static String toSqlValue(Object value) {
        if (value == null) {
            return "NULL";
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Number) {
            return value.toString();
        }
        return DatabaseUtils.sqlEscapeString(value.toString());
    }
}
