/*
 * Builds action events: prefix "action:" and a "source" property set before the inherited
 * addProperties runs and returns.
 */
package app.analytics

import org.json.JSONObject

class ActionEvent(private val source: String) : Analytics() {
    override val prefix: String
        get() = "action:"

    override fun addProperties(properties: JSONObject): JSONObject {
        properties.put("source", source)
        return super.addProperties(properties)
    }
}
