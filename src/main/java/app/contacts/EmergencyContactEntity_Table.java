/*
 * Maps EmergencyContactEntity to its table for DBFlow's ModelAdapter. It supplies the table's
 * creation SQL, loading a model from a cursor, the statement bindings and the existence check by
 * contactId. The insert statement binds four columns and lets SQLite choose the id, and
 * updateAutoIncrement stores that id in the model. The compiled and update statements bind all
 * five columns with the id first. Every bind position has to follow the column order of the
 * matching SQL string, or values land in the wrong columns.
 */
package app.contacts;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.queriable.DefaultListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Column and statement mapping for EmergencyContactEntity, as DBFlow generates it for the model's
 * fields. contactId is the row id that SQLite assigns.
 */
public final class EmergencyContactEntity_Table extends ModelAdapter<EmergencyContactEntity> {

  /**
   * These Property fields name the columns for query building: getPrimaryConditionClause uses
   * contactId, and getProperty maps column names onto these fields.
   */
  public static final Property<Long> contactId = new Property<Long>(EmergencyContactEntity.class, "contactId");

  public static final Property<String> name = new Property<String>(EmergencyContactEntity.class, "name");

  public static final Property<String> callNumber = new Property<String>(EmergencyContactEntity.class, "callNumber");

  public static final Property<String> smsNumber = new Property<String>(EmergencyContactEntity.class, "smsNumber");

  public static final Property<String> email = new Property<String>(EmergencyContactEntity.class, "email");

  public EmergencyContactEntity_Table(DatabaseDefinition holder) {
    super(holder);
  }

  @Override
  public final Class<EmergencyContactEntity> getModelClass() {
    return EmergencyContactEntity.class;
  }

  @Override
  public final String getTableName() {
    return "`EmergencyContactEntity`";
  }

  @Override
  public final EmergencyContactEntity newModel() {
    return new EmergencyContactEntity();
  }

  @Override
  public final Number getAutoIncrementingId(EmergencyContactEntity model) {
    return model.getContactId();
  }

  @Override
  public final void updateAutoIncrement(EmergencyContactEntity model, Number id) {
    // The id arrives as a Number and is narrowed to the long that the model keeps.
    model.setContactId(id.longValue());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, EmergencyContactEntity model) {
    // getLongOrDefault gives 0 for a missing or NULL column, which exists below treats as an
    // unsaved row.
    model.setContactId(cursor.getLongOrDefault("contactId"));
    // A NULL or missing name is read as an empty string, while the other three text columns can
    // stay null. A loaded model therefore never has a null name.
    String storedName = cursor.getStringOrDefault("name");
    model.setName(storedName != null ? storedName : "");
    model.setCallNumber(cursor.getStringOrDefault("callNumber"));
    model.setSmsNumber(cursor.getStringOrDefault("smsNumber"));
    model.setEmail(cursor.getStringOrDefault("email"));
  }

  @Override
  public final boolean exists(EmergencyContactEntity model, DatabaseWrapper wrapper) {
    // An id of zero or less counts as not stored, with no query. Otherwise a count query filtered
    // by getPrimaryConditionClause decides whether the row exists.
    return model.getContactId() > 0 && SQLite.selectCountOf()
        .from(EmergencyContactEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, EmergencyContactEntity model, int start) {
    // Positions start+1 to start+4 follow the column order of getInsertStatementQuery.
    statement.bindStringOrNull(start + 1, model.getName());
    statement.bindStringOrNull(start + 2, model.getCallNumber());
    statement.bindStringOrNull(start + 3, model.getSmsNumber());
    statement.bindStringOrNull(start + 4, model.getEmail());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, EmergencyContactEntity model) {
    statement.bindLong(1, model.getContactId());
    // The compiled statement puts contactId first, at position 1. An offset of 1 then moves the
    // four text columns to positions 2 through 5; for example, name goes to 1+1=2 and email to
    // 1+4=5.
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, EmergencyContactEntity model) {
    statement.bindLong(1, model.getContactId());
    // Positions 1 to 5 follow the SET list. Setting contactId to its own value leaves the key
    // unchanged.
    statement.bindStringOrNull(2, model.getName());
    statement.bindStringOrNull(3, model.getCallNumber());
    statement.bindStringOrNull(4, model.getSmsNumber());
    statement.bindStringOrNull(5, model.getEmail());
    // Position 6 fills the WHERE contactId of getUpdateStatementQuery.
    statement.bindLong(6, model.getContactId());
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(EmergencyContactEntity model) {
    final ConditionGroup clause = ConditionGroup.clause();
    // Matching rows on the primary key alone, with a single equality on contactId.
    clause.and(contactId.eq(model.getContactId()));
    return clause;
  }

  @Override
  public final Property getProperty(String propertyName) {
    // Keys are the backtick-quoted column names. Any other name throws.
    switch (QueryBuilder.quoteIfNeeded(propertyName)) {
      // quoteIfNeeded wraps a plain name in backticks, so both name and `name` reach this case.
      case "`contactId`":
        return contactId;
      case "`name`":
        return name;
      case "`callNumber`":
        return callNumber;
      case "`smsNumber`":
        return smsNumber;
      case "`email`":
        return email;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes creation harmless when the table is already there. With AUTOINCREMENT,
    // SQLite does not hand out the id of a deleted row again.
    return "CREATE TABLE IF NOT EXISTS `EmergencyContactEntity`(`contactId` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `callNumber` TEXT, `smsNumber` TEXT, `email` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // contactId is left out, so SQLite assigns it through AUTOINCREMENT.
    return "INSERT INTO `EmergencyContactEntity`(`name`,`callNumber`,`smsNumber`,`email`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Unlike the insert query, this one includes contactId, so bindToStatement fills five
    // placeholders.
    return "INSERT INTO `EmergencyContactEntity`(`contactId`,`name`,`callNumber`,`smsNumber`,`email`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // There are six placeholders, the five SET values and then the WHERE id, in the order
    // bindToUpdateStatement binds them.
    return "UPDATE `EmergencyContactEntity` SET `contactId`=?,`name`=?,`callNumber`=?,`smsNumber`=?,`email`=? WHERE `contactId`=?";
  }

  @Override
  public final ListModelLoader<EmergencyContactEntity> createListModelLoader() {
    return new DefaultListModelLoader<EmergencyContactEntity>();
  }
}
