/*
 * Converts a stored row into EmergencyContact, carrying id and fields.
 */
package app.contacts

import com.seltezo.prinevel.EmergencyContact

fun EmergencyContactEntity.toEmergencyContact(): EmergencyContact {
    return EmergencyContact(contactId, name, callNumber, smsNumber, email)
}
