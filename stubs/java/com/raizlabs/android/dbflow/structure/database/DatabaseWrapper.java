// Stand-in for DBFlow 4.x, which is not served here: only the members this project calls, written
// from its callers.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * The open database that statements and queries run on.
 */
public final class DatabaseWrapper {

    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String query) {
        database.execSQL(query);
    }

    public FlowCursor rawQuery(String query) {
        return new FlowCursor(database.rawQuery(query, null));
    }

    public DatabaseStatement compileStatement(String query) {
        return new DatabaseStatement(database.compileStatement(query));
    }
}
