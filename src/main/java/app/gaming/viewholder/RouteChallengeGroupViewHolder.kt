/*
 * Holds the data for one route challenge group row, pairing a challenge group with its list of
 * challenge progresses; setData or direct assignment to _data runs onChanged through an observable
 * delegate.
 */
package app.gaming.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.model.gaming.ChallengeGroup
import com.seltezo.esrandroid.model.gaming.ChallengeV2Progress
import kotlin.properties.Delegates

class RouteChallengeGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var _data: Data? by Delegates.observable(null) { _, _, _ ->
        onChanged()
    }

    fun setData(value: Data) {
        this._data = value
    }

    private fun onChanged() {

    }

    data class Data(
        val challengeGroup: ChallengeGroup,
        val challengeProgresses: List<ChallengeV2Progress>
    )
}
