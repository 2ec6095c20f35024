// Stand-in for DBFlow 4.x, which is not served here: only the members this project calls, written
// from its callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Where every query starts.
 */
public final class SQLite {

    private SQLite() {
    }

    /**
     * Always selects whole rows; the properties are not used.
     */
    public static Select select(IProperty... properties) {
        return new Select(Where.Kind.SELECT);
    }

    public static Select selectCountOf(IProperty... properties) {
        return new Select(Where.Kind.COUNT);
    }

    public static <T> Insert<T> insert(Class<T> table) {
        return new Insert<>(table);
    }

    public static <T> From<T> delete(Class<T> table) {
        return new From<>(table, Where.Kind.DELETE);
    }

    public static <T> Update<T> update(Class<T> table) {
        return new Update<>(table);
    }
}
