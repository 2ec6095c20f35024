/*
 * Renders the official rules row for a game: each setData call re-renders it. The title, action
 * button and markdown rules appear only for root-level items, and the rules also need a game
 * description.
 */
package app.gaming.viewholder

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.model.gaming.GameV2
import kotlin.properties.Delegates
import app.util.renderMarkdown

class OfficialRulesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val actionButton: Button = itemView.findViewById(R.id.button)
    private val rulesView: TextView = itemView.findViewById(R.id.rulesDescription)

    private var _data by Delegates.observable<OfficialRulesItemData?>(null) { _, _, _ ->
        render()
    }

    /**
     * Throws if called before any setData.
     */
    fun getData(): OfficialRulesItemData = _data!!

    fun setData(value: OfficialRulesItemData) {
        _data = value
    }

    private fun render() {
        val data = getData()

        titleView.visibility = if (data.isRootLevel) View.VISIBLE else View.GONE
        if (data.isRootLevel) {
            titleView.text = data.title
        }

        actionButton.visibility = if (data.isRootLevel) View.VISIBLE else View.GONE
        if (data.isRootLevel) {
            actionButton.text = data.buttonText
        }

        val rules = data.game.description
        // For a root-level item whose game has no description, the title and button show while the
        // rules view stays hidden; non-root items hide all three.
        val isVisibleRules = data.isRootLevel && rules != null
        rulesView.visibility = if (isVisibleRules) View.VISIBLE else View.GONE
        if (isVisibleRules) {
            rulesView.renderMarkdown(rules!!)
        }
    }

    /**
     * Immutable input for one row; equality compares the game, the flag and both texts.
     */
    data class OfficialRulesItemData(
        val game: GameV2,
        val isRootLevel: Boolean,
        val buttonText: String,
        val title: String
    )
}
