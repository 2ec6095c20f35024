package app.actions

import android.content.Context

/**
 * Something the map screens can show or hide: its distance icon and the label of the show/hide
 * toggle.
 */
interface AppContainer {
    fun getDistanceIconRes(): Int?

    fun getToggleLabel(context: Context): String
}
