/*
 * Explore-feed card for routes. After the base setter fills the shared views, distance and
 * duration come from the mappable's getDescriptor2 result, and each is written only when present.
 * No visibility is changed, so a missing value leaves the previous text in place.
 */
package com.seltezo.esrandroid.content.viewholder

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import app.future.Seconds
import app.future.getDistanceAbbr
import app.util.toKmOrMiles
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel

class RouteExploreFeedCardImage : DefaultExploreFeedCardImage {
    private lateinit var distance: TextView
    private lateinit var duration: TextView

    /**
     * The base constructor already ran this initViews override through inflate2, so this call
     * repeats the lookups.
     */
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet, defaultStyle: Int) : super(context, attributeSet, defaultStyle) {
        initViews()
    }

    override fun initViews() {
        super.initViews()

        distance = findViewById(R.id.distance_value)
        duration = findViewById(R.id.duration_value)
    }

    override fun getLayout(): Int = R.layout.component_feed_contentimagecard_routeimage

    override var feedable: FeedItemViewModel? = null
        set(newItem) {
            field = newItem
            super.feedable = newItem

            newItem?.mappable?.let {
                it.getDescriptor2()?.distance?.let {
                    // Writes one decimal place and the unit abbreviation; the distance goes to
                    // toKmOrMiles(2) as a Long.
                    distance.text = "%.1f %s".format(
                        it.toLong().toKmOrMiles(2),
                        getDistanceAbbr()
                    )
                }

                it.getDescriptor2()?.duration?.let {
                    duration.text = Seconds(it.toLong()).toShortClock()
                }
            }
        }
}
