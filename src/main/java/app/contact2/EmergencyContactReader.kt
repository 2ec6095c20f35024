/*
 * Reads a picked contact's display name, first email address and up to two phone numbers from the
 * contacts provider, all in the constructor, and packs them into an EmergencyContact. The contact
 * id is the last path segment of the intent's data URI. If the intent has no data or segment,
 * every field stays an empty string. The first two phone rows are sorted into primaryPhone and
 * mobilePhone by type, and slots still empty afterwards are filled from those rows in order.
 */
package app.contact2

import android.app.Activity
import android.content.Intent
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import com.seltezo.prinevel.EmergencyContact

class EmergencyContactReader(
    private val activity: Activity,
    private val contactData: Intent
) {
    /**
     * All four start empty and are written only during init, so toEmergencyContact just reads
     * them.
     */
    private var primaryPhone = ""
    private var mobilePhone = ""
    private var contactName = ""
    private var contactEmail = ""

    init {
        contactData.data?.lastPathSegment?.let { contactId ->
            activity.contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                arrayOf(ContactsContract.Data.DISPLAY_NAME),
                "${ContactsContract.Data.CONTACT_ID}=?",
                arrayOf<String?>(contactId),
                null
            )?.apply {
                // Only the first matching row is used, and a null name becomes an empty string.
                if (count > 0 && moveToFirst()) {
                    contactName = getString(0)?.toString().orEmpty()
                }
                close()
            }

            activity.contentResolver.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                arrayOf(ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.TYPE),
                "${ContactsContract.Data.CONTACT_ID}=?",
                arrayOf<String?>(contactId),
                null
            )?.apply {
                // When the contact has several addresses, the first row the provider returns is
                // kept.
                if (count > 0 && moveToFirst()) {
                    contactEmail = getString(0)?.toString().orEmpty()
                }
                close()
            }

            activity.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE),
                "${ContactsContract.Data.CONTACT_ID}=?",
                arrayOf<String?>(contactId),
                null
            )?.apply {
                // Each of the first two rows is kept as res1 or res2 and also passed to
                // assignPhone, which can fill a slot by type before the fallbacks below run; a
                // missing row gives an empty string.
                val res1 = if (moveToNext()) {
                    getString(0).also {
                        assignPhone(
                            getInt(1),
                            getString(0)
                        )
                    }
                } else {
                    ""
                }
                val res2 = if (moveToNext()) {
                    getString(0).also {
                        assignPhone(
                            getInt(1),
                            getString(0)
                        )
                    }
                } else {
                    ""
                }

                // An unfilled primary takes the first row and an unfilled mobile the second. For
                // rows (mobile 555, work 777), row one sets mobilePhone to 555, work matches no
                // branch, then primaryPhone falls back to res1, so both hold 555.
                if (primaryPhone == "") {
                    primaryPhone = res1
                }

                if (mobilePhone == "") {
                    mobilePhone = res2
                }

                close()
            }
        }
    }

    /**
     * Home and main numbers go to primaryPhone and mobile numbers to mobilePhone; other types are
     * ignored, and a later row of a matching type overwrites the earlier one.
     */
    private fun assignPhone(type: Int, number: String) {
        when(type) {
            CommonDataKinds.Phone.TYPE_HOME,
            CommonDataKinds.Phone.TYPE_MAIN -> primaryPhone = number
            CommonDataKinds.Phone.TYPE_MOBILE -> mobilePhone = number
        }
    }

    /**
     * Passes a fixed 0 as the first argument ahead of the fields read in init.
     */
    fun toEmergencyContact() = EmergencyContact(
        0,
        contactName,
        primaryPhone,
        mobilePhone,
        contactEmail
    )
}
