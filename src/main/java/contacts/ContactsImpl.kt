package contacts

import android.content.Context
import app.contact.PrineVelManager
import com.seltezo.prinevel.EmergencyContact
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Keeps the contacts as JSON in the ride SDK's preferences, so they outlive the process.
 */
class ContactsImpl : Contacts {
    private val prefs by lazy {
        PrineVelManager.application.getSharedPreferences("EmergencyContacts", Context.MODE_PRIVATE)
    }
    private val serializer = ListSerializer(EmergencyContact.serializer())

    private fun load(): MutableList<EmergencyContact> {
        val json = prefs.getString(KEY_CONTACTS, null) ?: return mutableListOf()
        return Json.decodeFromString(serializer, json).toMutableList()
    }

    private fun save(contacts: List<EmergencyContact>) {
        prefs.edit().putString(KEY_CONTACTS, Json.encodeToString(serializer, contacts)).apply()
    }

    override val count: Long get() = load().size.toLong()

    override fun all(): List<EmergencyContact> = load()

    override fun get(id: Long): EmergencyContact? = load().firstOrNull { it.id == id }

    @Synchronized
    override fun insert(contact: EmergencyContact): EmergencyContact {
        val contacts = load()
        val id = (contacts.maxOfOrNull { it.id } ?: 0L) + 1
        val stored = contact.copy(id = id)
        contacts.add(stored)
        save(contacts)
        return stored
    }

    @Synchronized
    override fun update(contact: EmergencyContact) {
        val contacts = load()
        val index = contacts.indexOfFirst { it.id == contact.id }
        if (index < 0) contacts.add(contact) else contacts[index] = contact
        save(contacts)
    }

    @Synchronized
    override fun delete(id: Long) {
        save(load().filterNot { it.id == id })
    }

    companion object {
        private const val KEY_CONTACTS = "contacts"
    }
}
