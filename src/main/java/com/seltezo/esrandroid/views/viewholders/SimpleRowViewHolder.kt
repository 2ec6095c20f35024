/*
 * Shows one line of text: assigning text pushes the new value straight into textLabel through an
 * observable delegate, and null empties the label.
 */
package com.seltezo.esrandroid.views.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltezo.esrandroid.R

import kotlin.properties.Delegates

class SimpleRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    internal var textLabel: TextView = itemView.findViewById(R.id.textLabel)

    var text: String? by Delegates.observable(null, { _, _, newValue -> this.textLabel.text = newValue })
}
