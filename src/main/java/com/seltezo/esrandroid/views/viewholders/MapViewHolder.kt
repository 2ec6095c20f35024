/*
 * Holds a RecyclerView row with map coordinates; each assignment to coordinates calls hydrate(),
 * and reading coordinates before the first assignment throws.
 */
package com.seltezo.esrandroid.views.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.model.gaming.Place
import kotlin.properties.Delegates

class MapViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var _coordinates: MutableList<Place.Location>? by Delegates.observable(null) { _, _, _ -> hydrate() }
    var coordinates: MutableList<Place.Location>
        get() = _coordinates!!
        set(value) { _coordinates = value}

    internal fun hydrate() {

    }
}
