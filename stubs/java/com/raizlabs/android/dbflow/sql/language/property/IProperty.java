// Stand-in for DBFlow 4.x, which is not served here: only the members this project calls, written
// from its callers.
package com.raizlabs.android.dbflow.sql.language.property;

/**
 * A column of a table, named as it appears in a query.
 */
public interface IProperty {
    String getNameAsKey();
}
