/*
 * Defines three riding states, read from the strings ACTIVE, IDLE and STALE by
 * kotlinx.serialization, each with an integer value and a display color.
 */
package com.seltezo.esrandroid.dalritec.data.model.membersubcription

import android.content.Context
import androidx.core.content.ContextCompat
import com.seltezo.esrandroid.R
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class RidingState(val value: Int) {
    @SerialName("ACTIVE")
    Active(0),
    @SerialName("IDLE")
    Idle(1),
    @SerialName("STALE")
    Stale(2);

    fun color(context: Context): Int {
        return when (this) {
            Active -> ContextCompat.getColor(context, R.color.dark_sky_blue)
            // Idle and Stale share one grey, so only Active stands out.
            Idle, Stale -> ContextCompat.getColor(context, R.color.esr_light_grey)
        }
    }
}
