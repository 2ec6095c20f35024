// Stand-in for DBFlow 4.x, which is not served here: only the members this project calls, written
// from its callers.
package com.raizlabs.android.dbflow.sql.language;

import java.util.Arrays;

/**
 * UPDATE of one table, waiting for its SET list.
 */
public class Update<T> {

    private final Class<T> table;

    Update(Class<T> table) {
        this.table = table;
    }

    /**
     * The returned query updates every row until conditions are added with and().
     */
    public Where<T> set(SQLOperator... assignments) {
        return new Where<>(table, Where.Kind.UPDATE, Arrays.asList(assignments));
    }
}
