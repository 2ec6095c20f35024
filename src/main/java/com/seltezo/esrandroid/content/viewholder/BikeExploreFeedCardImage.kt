/*
 * Explore-feed card for bikes. The base setter fills the shared title, type, image and bookmark
 * views, then this class reuses the location line for the rideable's display name and fills ride
 * count, distance and duration. The meta group is shown only when a ride count exists.
 */
package com.seltezo.esrandroid.content.viewholder

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.future.Seconds
import app.future.getDistanceAbbr
import app.util.toKmOrMiles
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel

class BikeExploreFeedCardImage : DefaultExploreFeedCardImage {

    private lateinit var metaGroup: Group
    private lateinit var rides: TextView
    private lateinit var distance: TextView
    private lateinit var duration: TextView

    /**
     * The base constructor already runs this initViews override through inflate2, so this call
     * repeats the same view lookups.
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

        metaGroup = findViewById(R.id.bike_meta)
        rides = findViewById(R.id.rides_value)
        distance = findViewById(R.id.distance_value)
        duration = findViewById(R.id.duration_value)
    }

    override fun getLayout(): Int = R.layout.component_feed_contentimagecard_bikeimage

    override var feedable: FeedItemViewModel? = null
        set(newItem) {
            field = newItem
            super.feedable = newItem

            if (newItem == null) return

            // Replaces the base rule that keys on postLocation; here the location line depends
            // only on whether rideable is present.
            location.visibility = if (newItem.rideable == null) View.GONE else View.VISIBLE

            val rideable = newItem.rideable
            rideable?.let {
                location.text = it.displayName

                metaGroup.visibility = if (rideable.totalRides == null) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                // Each stat is written only when present, so a missing value leaves the text the
                // view already held.
                rideable.totalRides?.apply {
                    rides.text = toInt().toString()
                }

                rideable.totalDistance?.apply {
                    // Writes one decimal place and the unit abbreviation; a converted value of
                    // 12.34 with the abbreviation "km" shows as "12.3 km".
                    distance.text = "%.1f %s".format(
                        toInt().toKmOrMiles(2),
                        getDistanceAbbr()
                    )
                }

                rideable.totalDuration?.apply {
                    duration.text = Seconds(toInt()).toShortClock()
                }
            }
        }
}
