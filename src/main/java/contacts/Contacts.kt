package contacts

import com.seltezo.prinevel.EmergencyContact

/**
 * The rider's emergency contacts, notified when a crash is escalated. Ids are given by the store:
 * a contact with id 0 is new.
 */
interface Contacts {
    val count: Long
    fun all(): List<EmergencyContact>
    fun getContacts(): List<EmergencyContact> = all()
    fun get(id: Long): EmergencyContact?
    fun insert(contact: EmergencyContact): EmergencyContact
    fun update(contact: EmergencyContact)
    fun delete(id: Long)
    fun hasAny(): Boolean = count > 0
    fun isNotEmpty(): Boolean = hasAny()
}
