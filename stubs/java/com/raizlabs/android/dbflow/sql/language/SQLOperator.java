// Stand-in for DBFlow 4.x, which is not served here: only the members this project calls, written
// from its callers.
package com.raizlabs.android.dbflow.sql.language;

/**
 * A condition that writes itself into a query.
 */
public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query);
}
