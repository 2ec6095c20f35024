// Stand-in for DBFlow 4.x, which is not served here: only the members this project calls, written
// from its callers.
package com.raizlabs.android.dbflow.structure;

/**
 * Base of the stored models. The rows are read and written through the SQLite query builders.
 */
public class BaseModel {
}
