/*
 * Static helpers over a SupportSQLiteDatabase: the write-ahead logging check always returns false,
 * and execSQL with bind arguments always throws UnsupportedOperationException.
 */
package app.sqlite

import android.annotation.SuppressLint
import androidx.sqlite.db.SupportSQLiteDatabase

object DatabaseCompat {
  @JvmStatic fun isWriteAheadLogging(database: SupportSQLiteDatabase?): Boolean = false
  @JvmStatic fun execSQL(database: SupportSQLiteDatabase?, sql: String, @SuppressLint("ArrayReturn") bindArgs: Array<out Any?>?) {
    throw UnsupportedOperationException()
  }
}
