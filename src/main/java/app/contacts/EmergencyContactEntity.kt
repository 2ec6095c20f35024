/*
 * Stores emergency contacts in a SQLite table through DBFlow query builders, taking
 * EmergencyContact values as input and returning rows of this entity. The companion functions
 * insert, list, fetch, update, count and delete rows, all keyed on contactId. The Gson
 * SerializedName keys let the same objects be written as JSON. update writes first and then
 * re-reads the row, so callers get what the table now holds rather than their own input.
 */
package app.contacts

import com.google.gson.annotations.SerializedName
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel
import com.seltezo.prinevel.EmergencyContact
import java.io.Serializable

/**
 * Database model for an emergency contact.
 */
class EmergencyContactEntity : BaseModel(), Serializable {
    /**
     * Key that every lookup, update and delete matches on; save leaves it out of its insert column
     * list.
     */
    var contactId: Long = 0L

    @SerializedName(value = "name")
    var name: String = ""

    @SerializedName(value = "callNumber")
    var callNumber: String? = null

    @SerializedName(value = "smsNumber")
    var smsNumber: String? = null

    @SerializedName(value = "email")
    var email: String? = null

    companion object {
        private var schemaVersion: Int = 3

        /**
         * Inserts only the four data columns, pairing name, callNumber, smsNumber and email with
         * contact.name, call, sms and email in that order.
         */
        fun save(contact: com.seltezo.prinevel.EmergencyContact) {
            SQLite.insert(EmergencyContactEntity::class.java)
                .columns(EmergencyContactEntity_Table.name, EmergencyContactEntity_Table.callNumber, EmergencyContactEntity_Table.smsNumber, EmergencyContactEntity_Table.email)
                .values(contact.name, contact.call, contact.sms, contact.email)
                .execute()
        }

        /**
         * Copies DBFlow's result into an ArrayList, so callers get a mutable list; an empty table
         * gives an empty list.
         */
        fun findAll(): ArrayList<EmergencyContactEntity> = SQLite.select()
            .from(
                EmergencyContactEntity::class.java
            )
            .queryList()
            .let { l -> ArrayList(l) }

        /**
         * Null when no row has the id.
         */
        fun findById(id: Long?): EmergencyContactEntity? = SQLite.select()
            .from(
                EmergencyContactEntity::class.java
            )
            .where(EmergencyContactEntity_Table.contactId.eq(id))
            .and(EmergencyContactEntity_Table.contactId.eq(id))
            .querySingle()

        /**
         * Returns the row re-read by contact.id after the write, or null when no row has that id.
         */
        fun update(contact: com.seltezo.prinevel.EmergencyContact): EmergencyContactEntity? {
            // Writes contact's values into all four data columns, including any nulls, on rows
            // whose contactId equals contact.id.
            SQLite.update(
                EmergencyContactEntity::class.java
            )
                .set(EmergencyContactEntity_Table.name.eq(contact.name),
                    EmergencyContactEntity_Table.callNumber.eq(contact.call),
                    EmergencyContactEntity_Table.smsNumber.eq(contact.sms),
                    EmergencyContactEntity_Table.email.eq(contact.email))
                .where(EmergencyContactEntity_Table.contactId.eq(contact.id))
                .execute()

            // Re-reading after the write makes the result reflect the stored row.
            return findById(contact.id)
        }

        /**
         * where() gets no conditions, so every row is counted.
         */
        fun count(): Long = SQLite.selectCountOf()
            .from(EmergencyContactEntity::class.java)
            .where()
            .count()

        /**
         * Deletes rows matching id; an id with no row deletes nothing.
         */
        fun deleteById(id: Long?) {
            SQLite.delete(
                    EmergencyContactEntity::class.java
                )
                .where(EmergencyContactEntity_Table.contactId.eq(id))
                .execute()
        }
    }
}
