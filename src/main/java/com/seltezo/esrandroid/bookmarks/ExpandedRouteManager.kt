/*
 * Keeps at most one expanded route, a Mappable paired with ExpandedRouteData, stored as JSON in a
 * SharedPreferences file, and tells registered listeners when it is set or cleared. Every read
 * decodes the stored string again, so no in-memory copy needs syncing. setExpandedRoute overwrites
 * whatever was stored and then announces the new mappable. clearExpandedRoute announces the old
 * mappable before removing the entry.
 */
package com.seltezo.esrandroid.bookmarks

import android.content.SharedPreferences

import app.context.AppRegistry
import app.future.ObserverList
import app.future.Subscribable

import com.seltezo.esrandroid.content.actions.Mappable
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

class ExpandedRouteManager : Subscribable<ExpandedRouteManager.ExpandedRouteListener> {

    interface ExpandedRouteListener {
        fun onExpandedRouteAdded(mappable: Mappable)
        fun onExpandedRouteCleared(mappable: Mappable)
    }

    // Only a single expanded route is stored at a time
    @Serializable
    private data class Persisted(
        val mappable: Mappable,
        @SerialName("data") val expandedRouteData: ExpandedRouteData
    )

    private val listeners = ObserverList<ExpandedRouteListener>(name = "expanded_routes")
    private val preferencesName = "expanded_route_preferences"
    private val preferences: SharedPreferences = AppRegistry.getPreferences(preferencesName, 0)
    private val dataKey = "current_expanded_data"

    /**
     * Returns null both when nothing is stored and when the stored JSON fails to decode, so a
     * corrupt entry behaves the same as having no route.
     */
    private fun loadPersisted(): Persisted? {
        val json = preferences.getString(dataKey, null)
        return json?.let {
            try {
                Json.decodeFromString(Persisted.serializer(), it)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Passing null removes the key rather than storing a null string, which lets loadPersisted
     * fall back to its null path.
     */
    private fun savePersisted(newData: Persisted?) {
        if (newData != null) {
            preferences.edit().putString(dataKey, Json.encodeToString(Persisted.serializer(), newData)).apply()
        } else {
            preferences.edit().remove(dataKey).apply()
        }
    }

    /**
     * A new route replaces any earlier one without sending onExpandedRouteCleared for the replaced
     * route.
     */
    fun setExpandedRoute(mappable: Mappable, expandedRouteData: ExpandedRouteData) {
        savePersisted(Persisted(mappable, expandedRouteData))
        listeners.notifyObservers({ it.onExpandedRouteAdded(mappable) }, "add_expanded_route")
    }

    /**
     * The current mappable is read before the entry is removed so listeners receive the route
     * being cleared; with nothing stored, no callback is made, but the key is still removed.
     */
    fun clearExpandedRoute() {
        mappable?.let { curMappable ->
            listeners.notifyObservers({ it.onExpandedRouteCleared(curMappable) }, "clear_expanded_route")
        }
        savePersisted(null)
    }

    /**
     * Get the current expanded route mappable if we have an active expanded route, or null otherwise.
     *
     * @return Mappable for the current active expanded route (if available), or null if there isn't one
     */
    val mappable: Mappable?
        // Each read decodes from preferences again; nothing is cached.
        get() = loadPersisted()?.mappable

    fun getExpandedRouteDataIfAvailable(): ExpandedRouteData? {
        return loadPersisted()?.expandedRouteData
    }

    /**
     * The SerialName values are the type discriminators written into the persisted JSON, so
     * renaming them makes earlier saved entries fail to decode and read back as null.
     */
    @Serializable
    sealed class ExpandedRouteData {
        @Serializable
        @SerialName("CONTENT")
        data class Content(val data: FeedItemViewModel) : ExpandedRouteData()

        @Serializable
        @SerialName("CHALLENGE")
        object Challenge : ExpandedRouteData()

        @Serializable
        @SerialName("SAVED_RIDE")
        object SavedRide : ExpandedRouteData()
    }

    override fun addObserver(observer: ExpandedRouteListener) {
        listeners.addObserver(observer)
    }

    override fun removeObserver(observer: ExpandedRouteListener) {
        listeners.removeObserver(observer)
    }

}
