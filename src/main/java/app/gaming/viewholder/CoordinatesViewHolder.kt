/*
 * Holds the list of place locations for a row; setCoordinates stores it in an observable property
 * whose observer calls onChanged on every assignment.
 */
package app.gaming.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.model.gaming.Place
import kotlin.properties.Delegates

class CoordinatesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var _coordinates by Delegates.observable<List<Place.Location>?>(null) { _, _, _ ->
        onChanged()
    }

    private fun onChanged() {

    }

    fun setCoordinates(value: List<Place.Location>) {
        this._coordinates = value
    }
}
