// Stand-in for DBFlow 4.x, which is not served here: only the members this project calls, written
// from its callers.
package com.raizlabs.android.dbflow.config;

/**
 * Base of the holders that FlowConfig.Builder.addDatabaseHolder accepts. A holder is created by
 * FlowManager.init through its public no-argument constructor.
 */
public class DatabaseHolder {
}
