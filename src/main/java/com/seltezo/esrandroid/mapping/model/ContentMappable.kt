package com.seltezo.esrandroid.mapping.model

import android.content.Context
import com.google.android.gms.tasks.Task
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel
import com.seltezo.esrandroid.mapcard.model.MapCardType

/** Content that a map card (MapCardInfoWindow) shows, with the feed item its options act on. */
interface ContentMappable {
    fun cardType(): MapCardType
    fun cardTitle(): String
    fun cardImageUrl(): String
    fun cardResourceId(): Int
    fun distanceFromUser(): Double?
    fun loadLocationText(context: Context): Task<String>
    fun feedItem(): FeedItemViewModel
}
