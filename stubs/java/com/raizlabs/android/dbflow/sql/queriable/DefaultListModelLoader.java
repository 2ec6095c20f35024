// Stand-in for DBFlow 4.x, which is not served here: only the members this project calls, written
// from its callers.
package com.raizlabs.android.dbflow.sql.queriable;

/**
 * The loader the generated adapters hand out: every row becomes one model.
 */
public class DefaultListModelLoader<T> extends ListModelLoader<T> {
}
