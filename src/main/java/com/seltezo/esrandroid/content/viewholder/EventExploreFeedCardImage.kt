/*
 * Explore-feed card for events. The base setter fills the shared card views, then the start date
 * and the optional end date are formatted with formatUtcDate. The end row group is hidden when the
 * event has no end.
 */
package com.seltezo.esrandroid.content.viewholder

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.util.formatUtcDate
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel

class EventExploreFeedCardImage : DefaultExploreFeedCardImage {

    private lateinit var start: TextView
    private lateinit var end: TextView
    private lateinit var endGroup: Group

    /**
     * initViews already ran from the base constructor; this call repeats the lookup for start, end
     * and the end group.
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

        start = findViewById(R.id.start_value)
        end = findViewById(R.id.end_value)
        endGroup = findViewById(R.id.end_group)
    }

    override fun getLayout(): Int = R.layout.component_feed_contentimagecard_eventimage

    override var feedable: FeedItemViewModel? = null
        set(newItem) {
            field = newItem
            super.feedable = newItem

            if (newItem == null) return

            // With no attendable, the start and end views keep whatever they showed before.
            val event = newItem.attendable
            if (event != null) {
                start.text = event.starts.formatUtcDate()
                val endTime = event.ends
                endGroup.visibility = if (event.ends == null) View.GONE else View.VISIBLE
                if (endTime != null) {
                    // ends is converted with toLong before formatting, while starts is formatted
                    // directly.
                    end.text = endTime.toLong().formatUtcDate()
                }
            }
        }
}
