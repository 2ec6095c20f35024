/*
 * Applies shared lenient kotlinx.serialization settings to a Json builder.
 */
package app.device

import kotlinx.serialization.json.JsonBuilder

object JsonConfigurator {
    fun configure(jsonBuilder: JsonBuilder) {
        jsonBuilder.ignoreUnknownKeys = true
        jsonBuilder.coerceInputValues = true
        jsonBuilder.encodeDefaults = true
    }
}
