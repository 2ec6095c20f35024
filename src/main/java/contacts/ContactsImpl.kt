package contacts

import app.contacts.EmergencyContactEntity
import app.contacts.toEmergencyContact
import com.seltezo.prinevel.EmergencyContact

/**
 * Keeps the contacts in the ride SDK's database, one EmergencyContactEntity row each; the row id
 * is the contact's id.
 */
class ContactsImpl : Contacts {

    override val count: Long get() = EmergencyContactEntity.count()

    override fun all(): List<EmergencyContact> = EmergencyContactEntity.findAll().map { it.toEmergencyContact() }

    override fun get(id: Long): EmergencyContact? = EmergencyContactEntity.findAll().firstOrNull { it.contactId == id }?.toEmergencyContact()

    /**
     * The new row is the one with the highest id, since ids are only ever counted up.
     */
    @Synchronized
    override fun insert(contact: EmergencyContact): EmergencyContact {
        EmergencyContactEntity.save(contact)
        return EmergencyContactEntity.findAll().maxBy { it.contactId }.toEmergencyContact()
    }

    @Synchronized
    override fun update(contact: EmergencyContact) {
        EmergencyContactEntity.update(contact)
    }

    @Synchronized
    override fun delete(id: Long) {
        EmergencyContactEntity.deleteById(id)
    }
}
