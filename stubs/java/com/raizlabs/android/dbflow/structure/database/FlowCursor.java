// Stand-in for DBFlow 4.x, which is not served here: only the members this project calls, written
// from its callers.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A cursor whose "OrDefault" getters read a missing column or NULL as null, 0 or false.
 */
public final class FlowCursor extends CursorWrapper {

    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    public String getStringOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return index == -1 || isNull(index) ? null : getString(index);
    }

    public long getLongOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return index == -1 || isNull(index) ? 0L : getLong(index);
    }

    public int getIntOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return index == -1 || isNull(index) ? 0 : getInt(index);
    }

    public boolean getBoolean(int index) {
        return getInt(index) == 1;
    }
}
