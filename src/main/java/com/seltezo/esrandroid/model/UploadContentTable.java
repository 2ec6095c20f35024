/*
 * A DBFlow ModelAdapter for UploadContent. The static Property constants name each column for
 * typed queries such as those in UploadContent. loadFromCursor fills a model from a result row.
 * The bind methods fill the SQL strings further down, and their placeholder order has to match
 * those strings exactly. id is an autoincrement key: the plain insert leaves it out and
 * updateAutoIncrement stores the returned key in the model, while the compiled and update
 * statements include id explicitly.
 */
package com.seltezo.esrandroid.model;

import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

import com.raizlabs.android.dbflow.sql.queriable.DefaultListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Maps {@link UploadContent} rows to and from the DBUploadContent table.
 */
public final
class UploadContentTable extends ModelAdapter<UploadContent> {
  public static final Property<String> cTypeProperty =
      new Property<String>(UploadContent.class, "cType");

  public static final Property<Long> createdProperty =
      new Property<Long>(UploadContent.class, "created");

  public static final Property<Integer> idProperty =
      new Property<Integer>(UploadContent.class, "id");

  public static final Property<Boolean> inFlightProperty =
      new Property<Boolean>(UploadContent.class, "inFlight");

  public static final Property<Long> lastModifiedProperty =
      new Property<Long>(UploadContent.class, "lastModified");

  public static final Property<String> serializedContentProperty =
      new Property<String>(UploadContent.class, "serializedContent");

  public static final Property<String> titleProperty =
      new Property<String>(UploadContent.class, "title");

  public static final Property<Integer> totalTriesProperty =
      new Property<Integer>(UploadContent.class, "totalTries");

  /**
   * Listed in the same alphabetical column order used by the creation and compiled statements.
   */
  public static final IProperty[] allProperties = new IProperty[]{cTypeProperty,createdProperty,idProperty,inFlightProperty,lastModifiedProperty,serializedContentProperty,titleProperty,totalTriesProperty};

  public UploadContentTable(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<UploadContent> getModelClass() {
    return UploadContent.class;
  }

  @Override
  public final String getTableName() {
    return "`DBUploadContent`";
  }

  @Override
  public final UploadContent newModel() {
    return new UploadContent();
  }

  @Override
  public final Number getAutoIncrementingId(UploadContent model) {
    return model.id;
  }

  @Override
  public final void updateAutoIncrement(UploadContent model, Number id) {
    // Receives the key SQLite assigned on insert, so a saved model knows its own row id.
    model.id = id.intValue();
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, UploadContent model) {
    // The OrDefault readers return null for text and 0 for numbers when a column is absent or
    // NULL.
    model.cType = cursor.getStringOrDefault("cType");
    model.created = cursor.getLongOrDefault("created");
    model.id = cursor.getIntOrDefault("id");
    int columnIndexinFlight = cursor.getColumnIndex("inFlight");
    // inFlight is a nullable column, so a missing column (index -1) or an SQL NULL is read as
    // false instead of being passed to getBoolean.
    if ((((columnIndexinFlight != -1) && (!cursor.isNull(columnIndexinFlight))) )) {
      model.inFlight = cursor.getBoolean(columnIndexinFlight);
    } else {
      model.inFlight = false;
    }
    model.lastModified = cursor.getLongOrDefault("lastModified");
    model.serializedContent = cursor.getStringOrDefault("serializedContent");
    model.title = cursor.getStringOrDefault("title");
    model.totalTries = cursor.getIntOrDefault("totalTries");
  }

  @Override
  public final boolean exists(UploadContent model, DatabaseWrapper wrapper) {
    // A model that was never inserted keeps id 0, so the short-circuit skips the count query
    // entirely.
    return model.id > 0
    && SQLite.selectCountOf()
        .from(UploadContent.class)
        .where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, UploadContent model, int start) {
    // Offsets follow the seven insert placeholders, with id omitted. For example, with start 0,
    // cType is bound to 1 and totalTries to 7.
    statement.bindStringOrNull(start + 1, model.cType);
    statement.bindLong(start + 2, model.created);
    statement.bindLong(start + 3, model.inFlight ? 1 : 0);
    statement.bindLong(start + 4, model.lastModified);
    statement.bindStringOrNull(start + 5, model.serializedContent);
    statement.bindStringOrNull(start + 6, model.title);
    statement.bindLong(start + 7, model.totalTries);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, UploadContent model) {
    // The compiled statement lists id right after created, so it is bound at 3 and the
    // other columns follow in the same order as the statement.
    statement.bindStringOrNull(1, model.cType);
    statement.bindLong(2, model.created);
    statement.bindLong(3, model.id);
    statement.bindLong(4, model.inFlight ? 1 : 0);
    statement.bindLong(5, model.lastModified);
    statement.bindStringOrNull(6, model.serializedContent);
    statement.bindStringOrNull(7, model.title);
    statement.bindLong(8, model.totalTries);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, UploadContent model) {
    bindToStatement(statement, model);
    // Placeholders 1 to 8 are the SET list in the same order as bindToStatement, and 9 is the
    // WHERE id. As a result id is bound twice, to the same value.
    statement.bindLong(9, model.id);
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(UploadContent model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The row is matched by id alone. exists relies on this clause.
    clause.and(idProperty.eq(model.id));
    return clause;
  }

  @Override
  public final Property getProperty(String name) {
    // Backticks are added if absent, so both "cType" and "`cType`" match a case. Any other name
    // throws IllegalArgumentException.
    final String NAME = QueryBuilder.quoteIfNeeded(name);
    switch (NAME) {
      case "`cType`": {
        return cTypeProperty;
      }
      case "`created`": {
        return createdProperty;
      }
      case "`id`": {
        return idProperty;
      }
      case "`inFlight`": {
        return inFlightProperty;
      }
      case "`lastModified`": {
        return lastModifiedProperty;
      }
      case "`serializedContent`": {
        return serializedContentProperty;
      }
      case "`title`": {
        return titleProperty;
      }
      case "`totalTries`": {
        return totalTriesProperty;
      }
      default:
      throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");

    }
  }

  @Override
  public final String getCreationQuery() {
    // cType, created, lastModified and serializedContent are NOT NULL with FAIL, so an insert
    // missing any of them fails. inFlight, title and totalTries may be NULL.
    return "CREATE TABLE IF NOT EXISTS `DBUploadContent`(`cType` TEXT NOT NULL ON CONFLICT FAIL, `created` INTEGER NOT NULL ON CONFLICT FAIL, `id` INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ON CONFLICT FAIL NOT NULL ON CONFLICT FAIL, `inFlight` INTEGER, `lastModified` INTEGER NOT NULL ON CONFLICT FAIL, `serializedContent` TEXT NOT NULL ON CONFLICT FAIL, `title` TEXT, `totalTries` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omitting id lets SQLite assign the next autoincrement value.
    return "INSERT INTO `DBUploadContent`(`cType`,`created`,`inFlight`,`lastModified`,`serializedContent`,`title`,`totalTries`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DBUploadContent`(`cType`,`created`,`id`,`inFlight`,`lastModified`,`serializedContent`,`title`,`totalTries`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // id is set to its own value here, because the WHERE clause binds the same id.
    return "UPDATE `DBUploadContent` SET `cType`=?,`created`=?,`id`=?,`inFlight`=?,`lastModified`=?,`serializedContent`=?,`title`=?,`totalTries`=? WHERE `id`=?";
  }

  @Override
  public final ListModelLoader<UploadContent> createListModelLoader() {
    return new DefaultListModelLoader<UploadContent>();
  }
}
