/*
 * Checks whether the session user's first name appears among a message's recipients.
 */
package app.dto

import app.auth2.UserSession

fun MessageRecipients.isRecipient() = recipients.contains(UserSession.instance.userFirstName)
