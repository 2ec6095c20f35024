// Stand-in for DBFlow 4.x, which is not served here: only the members this project calls, written
// from its callers.
package com.raizlabs.android.dbflow.sql.language;

/**
 * SELECT * or SELECT COUNT(*), waiting for its table.
 */
public class Select {

    private final Where.Kind kind;

    Select(Where.Kind kind) {
        this.kind = kind;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table, kind);
    }
}
