/*
 * Holds a message's recipient list parsed from the JSON.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class MessageRecipients {
    @SerializedName("recipients")
    lateinit var recipients: ArrayList<String>
        private set
}
