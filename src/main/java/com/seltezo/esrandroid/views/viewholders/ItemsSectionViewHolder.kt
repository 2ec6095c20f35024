/*
 * Binds a section row with two buttons: assigning data stores it in an observable field that calls
 * hydrate to copy text1 and text2 onto the buttons, and assigning either click listener installs a
 * wrapper on its own button.
 */
package com.seltezo.esrandroid.views.viewholders

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import kotlin.properties.Delegates

class ItemsSectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    // Re-binds the views whenever new data is assigned
    private var _data: SectionItemData? by Delegates.observable<SectionItemData?>(null) {
        _, _, _ -> this.hydrate()
    }

    var data: SectionItemData
        get() = _data!!
        set(value) {
            _data = value
        }

    /**
     * Assigning a listener replaces the button's click handler with one that calls it with that
     * button as the view; the no-op default is never installed, since observable only fires on
     * assignment.
     */
    var overallClickListener: View.OnClickListener by Delegates.observable(View.OnClickListener { }) {
        _, _, listener -> button1.setOnClickListener { listener.onClick(button1) }
    }

    var followingClickListener: View.OnClickListener by Delegates.observable(View.OnClickListener { }) {
        _, _, listener -> button2.setOnClickListener { listener.onClick(button2) }
    }


    private var button1: Button = itemView.findViewById(R.id.button1)
    private var button2: Button = itemView.findViewById(R.id.button2)

    internal fun hydrate() {
        button1.text = data.text1
        button2.text = data.text2
    }

    data class SectionItemData (
            val text1: String,
            val text2: String
    )
}
