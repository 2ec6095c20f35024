// Stand-in for DBFlow 4.x, which is not served here: only the members this project calls, written
// from its callers.
package com.raizlabs.android.dbflow.sql.language;

/**
 * Builds the operators of a property.
 */
public final class Operators {

    private Operators() {
    }

    public static <T> Operator<T> compare(String columnName, String operation, T value) {
        return new Operator<>(columnName, operation, value, true);
    }

    public static <T> Operator<T> test(String columnName, String test) {
        return new Operator<>(columnName, test, null, false);
    }
}
