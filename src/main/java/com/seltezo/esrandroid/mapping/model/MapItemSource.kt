package com.seltezo.esrandroid.mapping.model

import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel

/** The older map model's name for a feed item on the map. */
typealias MapItemSource = com.seltezo.esrandroid.models.nearby.MapItemSource

/** The feed item's places on the map: one, for an item with a Mappable; null for one without. */
fun FeedItemViewModel.mapItems(): List<MapItemSource>? = mappable?.let { listOf(MapItemSource(this, it)) }
