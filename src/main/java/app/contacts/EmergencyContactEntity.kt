package app.contacts

import A4.c_2
import a7.p_2
import com.seltezo.prinevel.EmergencyContact
import java.io.Serializable

/**
 * Database model for an emergency contact.
 */
class EmergencyContactEntity : f7.a_2(), Serializable {
    /**
     * Not among the columns save() writes. update() and findById() select by it.
     */
    var contactId: Long = 0L

    @c_2(value = "name")
    var name: String = ""

    @c_2(value = "callNumber")
    var callNumber: String? = null

    @c_2(value = "smsNumber")
    var smsNumber: String? = null

    @c_2(value = "email")
    var email: String? = null

    companion object {
        private var schemaVersion: Int = 3

        /**
         * Writes name, call, sms and email only. contact.id is not passed.
         */
        fun save(contact: com.seltezo.prinevel.EmergencyContact) {
            p_2.c(EmergencyContactEntity::class.java)
                .p(EmergencyContactEntity_Table.name, EmergencyContactEntity_Table.callNumber, EmergencyContactEntity_Table.smsNumber, EmergencyContactEntity_Table.email)
                .r(contact.name, contact.call, contact.sms, contact.email)
                .f()
        }

        /**
         * Copies the result into a new ArrayList.
         */
        fun findAll(): ArrayList<EmergencyContactEntity> = p_2.d()
            .a(
                EmergencyContactEntity::class.java
            )
            .r()
            .let { l -> ArrayList(l) }

        /**
         * The result is cast to a non-null EmergencyContactEntity.
         */
        fun findById(id: Long?): EmergencyContactEntity = p_2.d()
            .a(
                EmergencyContactEntity::class.java
            )
            .w(EmergencyContactEntity_Table.contactId.a(id))
            .t(EmergencyContactEntity_Table.contactId.a(id))
            .s() as EmergencyContactEntity

        /**
         * Returns the row re-read by contact.id after the write.
         */
        fun update(contact: com.seltezo.prinevel.EmergencyContact): EmergencyContactEntity {
            p_2.f(
                EmergencyContactEntity::class.java
            )
                .a(EmergencyContactEntity_Table.name.a(contact.name),
                    EmergencyContactEntity_Table.callNumber.a(contact.call),
                    EmergencyContactEntity_Table.smsNumber.a(contact.sms),
                    EmergencyContactEntity_Table.email.a(contact.email))
                .w(EmergencyContactEntity_Table.contactId.c(contact.id))
                .f()

            return findById(contact.id)
        }

        fun count(): Long = p_2.e()
            .a(EmergencyContactEntity::class.java)
            .w()
            .c()

        fun deleteById(id: Long?) {
            p_2.a()
                .a(
                    EmergencyContactEntity::class.java
                )
                .w(EmergencyContactEntity_Table.contactId.a(id))
                .f()
        }
    }
}
