/*
 * Binds an OfficialRulesItemData to a list row: assigning data stores it in the observable _data,
 * whose observer calls hydrate to refresh the views. At root level, the title and button are shown
 * with the item's text, and the rules description is shown only if the game also has rules. Below
 * root level, all three views are hidden.
 */
package com.seltezo.esrandroid.views.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltezo.esrandroid.model.gaming.GameV2
import com.facebook.R

import kotlin.properties.Delegates

import ui.text.util.displayText

class OfficialRulesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val button: Button = itemView.findViewById(R.id.button)
    private val description: TextView = itemView.findViewById(com.seltezo.esrandroid.R.id.rulesDescription)

    /**
     * Every assignment, even of an equal value, triggers hydrate, and the observer runs after the
     * new value is stored, so hydrate reads the fresh item.
     */
    private var _data: OfficialRulesItemData? by Delegates.observable(null, { _, _, _ -> hydrate() })

    var data: OfficialRulesItemData
        get() = _data!!
        set(value) {
            _data = value
        }

    fun hydrate() {
        val data = data
        val rules = data.game.rules
        val isRoot = data.isRootLevel
        val showRules = isRoot && rules != null

        title.visibility = if (isRoot) View.VISIBLE else View.GONE
        if (isRoot) {
            title.text = data.title
        }

        button.visibility = if (isRoot) View.VISIBLE else View.GONE
        if (isRoot) {
            button.text = data.buttonText
        }

        description.visibility = if (showRules) View.VISIBLE else View.GONE
        if (showRules) {
            description.displayText(rules!!)
        }
    }

    data class OfficialRulesItemData(val game: GameV2, val isRootLevel: Boolean, val buttonText: String, val title: String)
}
