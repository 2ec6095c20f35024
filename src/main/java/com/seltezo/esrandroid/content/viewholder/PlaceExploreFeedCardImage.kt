/*
 * Explore-feed card for places that differs from the base only in its layout. It declares no extra
 * views, so unlike the other subclasses its constructors do not call initViews again.
 */
package com.seltezo.esrandroid.content.viewholder

import android.content.Context
import android.util.AttributeSet
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel

class PlaceExploreFeedCardImage : DefaultExploreFeedCardImage {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defaultStyle: Int) : super(context, attributeSet, defaultStyle)

    override fun getLayout(): Int = R.layout.component_feed_contentimagecard_placeimage

    override var feedable: FeedItemViewModel? = null
        set(newItem) {
            // All binding is done by the base setter.
            field = newItem
            super.feedable = newItem
        }
}
