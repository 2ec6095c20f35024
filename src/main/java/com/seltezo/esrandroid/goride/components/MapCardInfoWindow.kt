/*
 * Shows one piece of content in a card over the map, filled either from a feed item or from a map
 * card through the two property setters. Each constructor calls initViews first, which inflates
 * the layout and binds the lateinit views the setters need. A setter fills the title, meta line,
 * image and options action, and starts an asynchronous location lookup whose result is dropped if
 * another item was set meanwhile. It then reports the card's visibility to the listener. Closing
 * clears both properties, then calls dismiss and the listener's onDismiss.
 */
package com.seltezo.esrandroid.goride.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.analytics.AnalyticsEvent
import com.seltezo.esrandroid.analytics.EventLogger
import com.seltezo.esrandroid.analytics.eventName
import com.seltezo.esrandroid.content.component.ContentOptionsDialog
import com.seltezo.esrandroid.content.enumerations.ContentType
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel
import com.seltezo.esrandroid.mapcard.model.MapCardType
import com.seltezo.esrandroid.mapping.model.ContentMappable
import com.seltezo.esrandroid.mapping.model.MapItemSource
import com.seltezo.esrandroid.mapping.model.mapItems
import app.future.Seconds
import app.future.getDistanceAbbr
import app.util.toKmOrMiles
import com.squareup.picasso.Picasso
import org.json.JSONObject

class MapCardInfoWindow : LinearLayout {
    /**
     * Callbacks for the host: onVisibilityChanged fires at the end of each assignment to either
     * content property, and onDismiss fires after the close button has cleared them.
     */
    interface MapCardListener {
        fun onVisibilityChanged(visible: Boolean)
        fun onDismiss()
    }

    /**
     * Set a feed item for display in the info window.
     */
    var feedItemViewModel: FeedItemViewModel? = null
        set(value) {
            // Visibility is set before the let block, so a null value hides the card and leaves
            // the other views as they were.
            parentLayout.visibility = if (value == null) View.GONE else View.VISIBLE
            value?.let {
                field = it
                title.text = it.title
                meta.apply {
                    // A null meta string makes the view INVISIBLE rather than GONE, so it keeps
                    // its space in the layout; the lambda after the elvis runs at once through the
                    // trailing ().
                    buildFeedItemMeta(it)?.let { metaString ->
                        visibility = View.VISIBLE
                        text = metaString
                    } ?: {
                        visibility = View.INVISIBLE
                    }()
                }

                // A null or blank image URL falls through the elvis to the placeholder drawable;
                // centerCrop with fit scales the picture to the view's bounds.
                it.image?.takeIf { imageUrl -> imageUrl.isNotBlank() }?.let { imageUrl ->
                    Picasso
                        .get()
                        .load(imageUrl)
                        .centerCrop()
                        .fit()
                        .into(image)
                } ?: Picasso
                    .get()
                    .load(R.drawable.image_placeholder)
                    .centerCrop()
                    .fit()
                    .into(image)

                location.apply {
                    // The location row shows only when the item has a first map item, the same one
                    // the lookup below uses.
                    visibility = if (it.mapItems()?.firstOrNull() == null)
                        View.GONE
                    else
                        View.VISIBLE
                }

                // The lookup completes later: the reference check against the current property
                // discards results for an item that has since been replaced, and a failed lookup
                // hides the row.
                it.mapItems()?.firstOrNull()?.let { source ->
                    source.loadLocationText(context).continueWith { task ->
                        if (feedItemViewModel !== it) {
                            // The result belongs to an earlier item and is not shown.
                        } else if (task.exception != null) {
                            location.visibility = View.GONE
                        } else {
                            location.text = task.result
                        }
                    }
                }


                // The handler is replaced on each non-null assignment, so it captures the item
                // from the latest one.
                optionsButton.setOnClickListener { _ ->
                    val payload = JSONObject()
                    // The analytics payload carries the item's id and the API name of its content
                    // type.
                    payload.put("resource_id", it.id)
                    payload.put("ctype", it.contentType.apiName)

                    val eventSource = AnalyticsEvent.ScreenGoRide.eventName()

                    EventLogger(eventSource)
                        .logEvent(
                            AnalyticsEvent.TapMenuButton,
                            payload
                        )
                    // The options dialog opens only after the tap event has been logged.
                    ContentOptionsDialog(
                        context,
                        it,
                        AnalyticsEvent.ScreenGoRide
                    ).show()
                }
            }

            // Runs for null and non-null values alike, after all views are updated.
            listener?.onVisibilityChanged(visible = value != null)
        }


    /**
     * Optional host callback, invoked on close just before listener.onDismiss.
     */
    var dismiss: (() -> Unit)? = null
    var listener: MapCardListener? = null

    /**
     * Bound in initViews, which each constructor calls first; reading any of these views earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var parentLayout: ConstraintLayout
    private lateinit var image: ImageView
    private lateinit var title: TextView
    private lateinit var location: TextView
    private lateinit var meta: TextView
    private lateinit var closeButton: ImageView
    private lateinit var optionsButton: ImageView


    /**
     * Returns the place summary for places, a distance and duration line for routes, and null for
     * other content types, which the caller shows as an invisible meta view.
     */
    private fun buildFeedItemMeta(feedItem: FeedItemViewModel): String? {
        return when (feedItem.contentType) {
            ContentType.Place -> {
                feedItem.mapItems()
                    ?.firstOrNull()
                    ?.placeSummary()
            }
            ContentType.Route -> {
                feedItem.mapItems()?.firstOrNull()?.let {
                    // A missing distance prints as 0. Elapsed time is in milliseconds, and integer
                    // division drops the remainder, so 90500 ms becomes Seconds(90).
                    val distance = it.distanceMeters()?.let { metersDistance ->
                        metersDistance.toKmOrMiles(1)
                    } ?: 0

                    val timeElapsed = it.elapsedTime() ?: 0L

                    context.getString(R.string.nearby_summary_label)
                        .format(
                            distance,
                            getDistanceAbbr(),
                            Seconds(timeElapsed / 1000)
                                .toClockString()
                        )
                }
            }
            else -> null
        }
    }

    /**
     * Unlike buildFeedItemMeta, this returns an empty string instead of null when data is missing.
     */
    private fun buildMapCardMeta(mapCard: ContentMappable): String {
        return when (mapCard.cardType()) {
            MapCardType.SavedRide,
            MapCardType.Route,
            MapCardType.ChallengeRoute
                -> {
                // These card types are cast to MapItemSource; a card of one of them that does not
                // implement it throws ClassCastException.
                val mapItem = mapCard as MapItemSource
                val distance = mapItem
                    .distanceMeters()
                    ?.let { metersDistance ->
                        metersDistance.toKmOrMiles(1)
                    }
                val timeElapsed = mapItem.elapsedTime()?.let { timeInMillis ->
                    Seconds(timeInMillis / 1000)
                        .toClockString()
                }

                // Both values are required. With a distance of 12.34, the %.1f pattern prints
                // 12.3; if either value is null, the meta line is empty.
                if (distance != null && timeElapsed != null)
                    "%.1f %s | %s".format(
                        distance,
                        getDistanceAbbr(),
                        timeElapsed
                    )
                else ""
            }
            MapCardType.GalraNorUser,
            MapCardType.Place,
            MapCardType.ChallengePlace -> {
                // Distance from the user is converted with zero decimals and then printed with
                // %.1f inside the localized format; with no distance, the meta line is empty.
                mapCard.distanceFromUser()?.let {
                    val distanceFromYou =
                        it.toFloat().toKmOrMiles(0)

                    context.getString(R.string.distance_from_you_format)
                        .format(
                            "%.1f %s".format(
                                distanceFromYou,
                                getDistanceAbbr()
                            )
                        )
                } ?: ""
            }
        }

    }

    private fun initViews() {
        /* Inflate the views for the component */
        val container = LayoutInflater.from(context)
            .inflate(R.layout.component_mapcontent_infowindow, this, false)

        parentLayout = container.findViewById(R.id.mapcard_window)
        image = container.findViewById(R.id.image)
        title = container.findViewById(R.id.title)
        location = container.findViewById(R.id.location)
        meta = container.findViewById(R.id.meta_text)
        closeButton = container.findViewById(R.id.close_button)
        optionsButton = container.findViewById(R.id.options_button)

        addView(container)

        // Clearing both properties runs both setters with null, which hides the card and reports
        // onVisibilityChanged(false) twice before the dismiss callbacks run.
        closeButton.setOnClickListener {
            feedItemViewModel = null
            mapCard = null

            dismiss?.invoke()
            listener?.onDismiss()
        }
    }

    /**
     * Each constructor passes its arguments to LinearLayout and then builds the child views.
     */
    constructor(context: Context) : super(context) {
        initViews()
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    /**
     * The initializer writes the backing field directly, so the setter, which needs the views,
     * does not run during construction.
     */
    var mapCard: ContentMappable? = null
        set(value) {
            parentLayout.visibility = if (value == null) View.GONE else View.VISIBLE
            value?.let {
                field = it
                title.text = it.cardTitle()
                // The meta view stays visible here; an empty string just leaves it blank.
                meta.text = buildMapCardMeta(it)

                // A blank image URL falls back to the placeholder drawable.
                if (it.cardImageUrl().isNotBlank())
                    Picasso
                        .get()
                        .load(it.cardImageUrl())
                        .centerCrop()
                        .fit()
                        .into(image)
                else
                    Picasso
                        .get()
                        .load(R.drawable.image_placeholder)
                        .centerCrop()
                        .fit()
                        .into(image)

                // Location visibility is set from the result of the load.
                it.loadLocationText(context).continueWith { task ->
                    if (mapCard !== it) {
                        // The result belongs to an earlier card and is not shown.
                    } else if (task.exception != null) {
                        location.visibility = View.GONE
                    } else {
                        location.visibility = View.VISIBLE
                        location.text = task.result
                    }
                }



                // Replaces the close handler from initViews with one that performs the same steps
                // in the same order.
                closeButton.setOnClickListener {
                    feedItemViewModel = null
                    mapCard = null

                    dismiss?.invoke()
                    listener?.onDismiss()
                }

                optionsButton.setOnClickListener { _ ->
                    val payload = JSONObject()
                    payload.put("resource_id", it.cardResourceId())
                    // The card type is mapped to a content type so that the ctype field matches
                    // what the feed item path sends.
                    payload.put("ctype", it.cardType().toContentType().apiName)

                    val eventSource = AnalyticsEvent.ScreenGoRide.eventName()

                    EventLogger(eventSource)
                        .logEvent(
                            AnalyticsEvent.TapMenuButton,
                            payload
                        )
                    // The map card itself is passed to the dialog, together with the screen event
                    // used for logging.
                    ContentOptionsDialog(
                        context,
                        it,
                        AnalyticsEvent.ScreenGoRide
                    ).show()
                }
            }
            // As with feedItemViewModel, this fires after the views are filled and also when the
            // card is cleared.
            listener?.onVisibilityChanged(visible = value != null)
        }
}
