/*
 * Maps DBUploadContent objects to the DBUploadContent SQLite table. The static column properties
 * give each field its column name, and the SQL strings fix the column order that the bind methods
 * must follow. s fills all eight columns in the order of the UPDATE and the full INSERT, b adds
 * the id again for the UPDATE's WHERE, and c fills the seven non-id columns for the INSERT that
 * leaves id to AUTOINCREMENT. n reads a cursor row back into a model, and Q stores a new id into
 * rowId.
 */
package com.seltezo.esrandroid.model;

import com.raizlabs.android.dbflow.config.b;
import com.raizlabs.android.dbflow.f.e.o_2;
import com.raizlabs.android.dbflow.f.e.r;
import com.raizlabs.android.dbflow.f.e.x.c;
import com.raizlabs.android.dbflow.f.h.a;
import com.raizlabs.android.dbflow.structure.e;
import com.raizlabs.android.dbflow.structure.i.g;
import com.raizlabs.android.dbflow.structure.i.i_2;
import com.raizlabs.android.dbflow.structure.i.j_2;

public final class DBUploadContent_Table extends e<DBUploadContent> {

  /**
   * Field and column names differ here: rowId is "id", createdTime is "created" and type is
   * "cType"; the SQL strings use the column names.
   */
  public static final c<Integer> rowId = new c<Integer>(DBUploadContent.class, "id");

  public static final c<Boolean> inFlight = new c<Boolean>(DBUploadContent.class, "inFlight");

  public static final c<Integer> totalTries = new c<Integer>(DBUploadContent.class, "totalTries");

  public static final c<Long> lastModified = new c<Long>(DBUploadContent.class, "lastModified");

  public static final c<Long> createdTime = new c<Long>(DBUploadContent.class, "created");

  public static final c<String> type = new c<String>(DBUploadContent.class, "cType");

  public static final c<String> title = new c<String>(DBUploadContent.class, "title");

  public static final c<String> serializedContent = new c<String>(DBUploadContent.class, "serializedContent");

  public DBUploadContent_Table(b holder) {
    super(holder);
  }

  @Override
  public final Number z(DBUploadContent model) {
    return model.rowId;
  }

  @Override
  public final String K() {
    return "UPDATE `DBUploadContent` SET `cType`=?,`created`=?,`id`=?,`inFlight`=?,`lastModified`=?,`serializedContent`=?,`title`=?,`totalTries`=? WHERE `id`=?";
  }

  @Override
  public final String F() {
    return "INSERT INTO `DBUploadContent`(`cType`,`created`,`inFlight`,`lastModified`,`serializedContent`,`title`,`totalTries`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String B() {
    return "INSERT INTO `DBUploadContent`(`cType`,`created`,`id`,`inFlight`,`lastModified`,`serializedContent`,`title`,`totalTries`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void Q(DBUploadContent model, Number id) {
    // Narrows the number to int, so an id above Integer.MAX_VALUE would not fit in rowId.
    model.rowId = id.intValue();
  }

  @Override
  public final o_2 k(DBUploadContent model) {
    final o_2 clause = o_2.y();
    clause.v(rowId.c(model.rowId));
    return clause;
  }

  @Override
  public final void n(j_2 cursor, DBUploadContent model) {
    model.type = cursor.N("cType");
    model.createdTime = cursor.F("created");
    model.rowId = cursor.u("id");
    int index_inFlight = cursor.getColumnIndex("inFlight");
    // The schema lets inFlight be NULL; a missing column (index -1) or a NULL value is read as
    // false.
    if(index_inFlight != -1 && !cursor.isNull(index_inFlight)) {
      model.inFlight = cursor.b(index_inFlight);
    } else {
      model.inFlight = false;
    }
    model.lastModified = cursor.F("lastModified");
    model.serializedContent = cursor.N("serializedContent");
    model.title = cursor.N("title");
    model.totalTries = cursor.u("totalTries");
  }

  @Override
  public final boolean f(DBUploadContent model, i_2 wrapper) {
    // A rowId of 0 or less means the model was never given an id, so false is returned and the
    // query built from k(model) is not run.
    return model.rowId > 0 && r.f()
    .a(DBUploadContent.class).x(k(model)).h(wrapper);
  }

  @Override
  public final c H(String propertyName) {
    final String name = com.raizlabs.android.dbflow.f.b.q(propertyName);
    // Cases match column names wrapped in backticks, as in the SQL strings; e.g. "`created`"
    // yields createdTime, and any other name throws.
    switch (name) {
      case "`cType`": {
        return type;
      }
      case "`created`": {
        return createdTime;
      }
      case "`id`": {
        return rowId;
      }
      case "`inFlight`": {
        return inFlight;
      }
      case "`lastModified`": {
        return lastModified;
      }
      case "`serializedContent`": {
        return serializedContent;
      }
      case "`title`": {
        return title;
      }
      case "`totalTries`": {
        return totalTries;
      }
      default:
      throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void s(g sqLiteStatement, DBUploadContent model) {
    sqLiteStatement.b(1, model.type);
    sqLiteStatement.bindLong(2, model.createdTime);
    sqLiteStatement.bindLong(3, model.rowId);
    // The boolean is stored as 1 or 0.
    sqLiteStatement.bindLong(4, model.inFlight ? 1L : 0L);
    sqLiteStatement.bindLong(5, model.lastModified);
    sqLiteStatement.b(6, model.serializedContent);
    sqLiteStatement.b(7, model.title);
    sqLiteStatement.bindLong(8, (long)model.totalTries);
  }

  @Override
  public final void b(g sqLiteStatement, DBUploadContent model) {
    s(sqLiteStatement, model);
    // Index 9 is the id placeholder in the UPDATE's WHERE clause, after the eight SET values bound
    // by s.
    sqLiteStatement.bindLong(9, model.rowId);
  }

  @Override
  public final void c(g sqLiteStatement, DBUploadContent model,
      int start) {
    // Offsets every index by start and skips id, following the seven-column INSERT so that the
    // database assigns the id.
    sqLiteStatement.b(start + 1, model.type);
    sqLiteStatement.bindLong(start + 2, model.createdTime);
    sqLiteStatement.bindLong(start + 3, model.inFlight ? 1L : 0L);
    sqLiteStatement.bindLong(start + 4, model.lastModified);
    sqLiteStatement.b(start + 5, model.serializedContent);
    sqLiteStatement.b(start + 6, model.title);
    sqLiteStatement.bindLong(start + 7, (long)model.totalTries);
  }

  @Override
  public final String C() {
    // cType, created, lastModified and serializedContent are NOT NULL with FAIL, so writing a null
    // there fails; inFlight, title and totalTries may be NULL.
    return "CREATE TABLE IF NOT EXISTS `DBUploadContent`(`cType` TEXT NOT NULL ON CONFLICT FAIL, `created` INTEGER NOT NULL ON CONFLICT FAIL, `id` INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ON CONFLICT FAIL NOT NULL ON CONFLICT FAIL, `inFlight` INTEGER, `lastModified` INTEGER NOT NULL ON CONFLICT FAIL, `serializedContent` TEXT NOT NULL ON CONFLICT FAIL, `title` TEXT, `totalTries` INTEGER)";
  }

  @Override
  public final String a() {
    return "`DBUploadContent`";
  }

  @Override
  public final Class<DBUploadContent> h() {
    return DBUploadContent.class;
  }

  @Override
  public final DBUploadContent q() {
    return new DBUploadContent();
  }

  @Override
  public final com.raizlabs.android.dbflow.f.h.b<DBUploadContent> x() {
    return new a<DBUploadContent>();
  }
}
