package com.seltezo.esrandroid.storage

import app.context.AppRegistry
import com.seltezo.esrandroid.models.nearby.MapItemSource

/** The items the rider saved, as the older nearby screens list them: the bookmarks that stand on the map. */
class SavedItemsStore private constructor() {

    fun nearbyItems(): List<MapItemSource> = AppRegistry.bookmarkManager.getBookmarkedStories()
        .mapNotNull { item -> item.mappable?.let { MapItemSource(item, it) } }

    companion object {
        val instance = SavedItemsStore()
    }
}
