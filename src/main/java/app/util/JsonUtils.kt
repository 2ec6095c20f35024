/*
 * Reads a Gson string field, throwing with the key name when the value is JSON null.
 */
package app.util

import com.google.gson.JsonObject

fun JsonObject.getRequiredString(key: String): String {
    return if (!this[key].isJsonNull) {
        this[key].asString
    } else {
        throw IllegalArgumentException(key)
    }
}
