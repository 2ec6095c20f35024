/*
 * Serializable author record; showProfile opens that author's profile by id in a full-screen
 * portrait activity.
 */
package com.seltezo.esrandroid.content.viewmodel

import android.content.Context
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import kotlinx.serialization.Serializable

@Serializable
data class AuthorViewModel(val id: Int, val username: String, val avatar: String) {
    /**
     * Uses only id; username and avatar play no part in the call.
     */
    fun showProfile(context : Context) {
        val type = DisplayFragment.Profile(id)
        PortraitFullScreenActivity.start(context, type)
    }
}
