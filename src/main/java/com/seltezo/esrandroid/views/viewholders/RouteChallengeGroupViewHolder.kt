/*
 * Holds a row for a challenge group and its progress entries. Setting data stores it in the
 * observable _data, whose observer calls hydrate, and hydrate's body is empty, so no view changes.
 */
package com.seltezo.esrandroid.views.viewholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.seltezo.esrandroid.model.gaming.ChallengeGroup
import com.seltezo.esrandroid.model.gaming.ChallengeV2Progress

import kotlin.properties.Delegates

class RouteChallengeGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var _data: Data? by Delegates.observable(null, { _, _, _ -> this.hydrate() })

    /**
     * Reading data before any assignment throws, because the getter unwraps _data with !!.
     */
    var data: Data
        get() = _data!!
        set(value) {
            _data = value
        }

    fun hydrate() {
    }

    data class Data(val challengeGroup: ChallengeGroup, val challengeProgresses: List<ChallengeV2Progress>)
}
