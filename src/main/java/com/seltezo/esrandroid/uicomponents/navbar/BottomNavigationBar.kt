/*
 * Draws a five-slot bottom bar whose center image acts as a record or pause button while GoRide is
 * selected. Tab taps go to listener and center taps to recordingButtonClicked; highlighting
 * changes only when the owner assigns selectedTab. Both properties share the image views: the tab
 * setter swaps icons and visibility and, for GoRide, redraws the center icon through the status
 * setter.
 */
package com.seltezo.esrandroid.uicomponents.navbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.HubActivity
import com.seltezo.prinevel.RecordingMode
import com.seltezo.prinevel.RideRecorder

class BottomNavigationBar : LinearLayout {
    private lateinit var exploreImage: ImageView
    private lateinit var challengesImage: ImageView
    private lateinit var goRideImage: ImageView
    private lateinit var centerOptionImage: ImageView
    private lateinit var messagingImage: ImageView
    private lateinit var profileImage: ImageView

    /**
     * Invoked on taps of the center image, which is visible only while GoRide is selected.
     */
    var recordingButtonClicked: (() -> Unit)? = null

    /**
     * The initializer reads the recorder's mode without running the setter, so no view is touched
     * before inflation; later assignments always store the mode but redraw the icon only on
     * GoRide.
     */
    var currentRecordingStatus: RecordingMode = RideRecorder.instance.currentRecordingMode()
        set(value) {
            field = value
            if (selectedTab != HubActivity.HubTab.GoRide) return

            centerOptionImage.setImageDrawable(loadDrawable(iconForStatus(value)))
        }

    /**
     * Starts as GoRide without running the setter; inflateViews hides goRideImage to match.
     */
    var selectedTab: HubActivity.HubTab = HubActivity.HubTab.GoRide
        set(value) {
            // Runs before field changes so imageForTab(field) resets the outgoing tab, not the new
            // one.
            imageForTab(field).setImageDrawable(loadDrawable(field.inactiveIcon))

            field = value
            goRideImage.visibility = if (value == HubActivity.HubTab.GoRide) INVISIBLE else VISIBLE
            centerOptionImage.visibility =
                if (value == HubActivity.HubTab.GoRide) VISIBLE else INVISIBLE
            // field is already updated, so the status setter's GoRide check passes and the center
            // icon follows the recorder's current mode.
            if (value == HubActivity.HubTab.GoRide) {
                currentRecordingStatus = RideRecorder.instance.currentRecordingMode()
                return
            }

            imageForTab(value).setImageDrawable(loadDrawable(value.activeIcon))
        }

    constructor(context: Context?) : super(context)

    /**
     * Only this constructor inflates and wires the views, so the property setters need an instance
     * built this way.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateViews()
        setClickListeners()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private fun setClickListeners() {
        exploreImage.setOnClickListener {
            listener?.onTabSelected(HubActivity.HubTab.Explore)
        }

        challengesImage.setOnClickListener {
            listener?.onTabSelected(HubActivity.HubTab.Challenges)
        }

        centerOptionImage.setOnClickListener {
            recordingButtonClicked?.invoke()
        }

        goRideImage.setOnClickListener {
            listener?.onTabSelected(HubActivity.HubTab.GoRide)
        }

        messagingImage.setOnClickListener {
            listener?.onTabSelected(HubActivity.HubTab.Messages)
        }

        profileImage.setOnClickListener {
            listener?.onTabSelected(HubActivity.HubTab.Profile)
        }
    }

    /**
     * The when must name every HubTab, so a new tab needs a branch and a slot here.
     */
    private fun imageForTab(hubTab: HubActivity.HubTab): ImageView {
        return when (hubTab) {
            HubActivity.HubTab.Explore -> exploreImage
            HubActivity.HubTab.Challenges -> challengesImage
            HubActivity.HubTab.GoRide -> goRideImage
            HubActivity.HubTab.Messages -> messagingImage
            HubActivity.HubTab.Profile -> profileImage
        }
    }

    private fun inflateViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot true, inflate returns this bar, so the lookups search its new
        // children.
        val view = inflater.inflate(R.layout.navigation_bar, this, true)

        exploreImage = view.findViewById(R.id.first_option_container)
        challengesImage = view.findViewById(R.id.second_option_container)
        goRideImage = view.findViewById(R.id.third_option_container)
        goRideImage.visibility = View.INVISIBLE
        centerOptionImage = view.findViewById(R.id.center_option_image_container)
        messagingImage = view.findViewById(R.id.forth_option_container)
        profileImage = view.findViewById(R.id.fifth_option_container)
    }

    var listener: TabSelectionListener? = null

    private fun loadDrawable(resourceId: Int): Drawable? {
        return ContextCompat.getDrawable(context, resourceId)
    }

    @DrawableRes
    private fun iconForStatus(status: RecordingMode): Int {
        return when (status) {
            RecordingMode.Recording -> R.drawable.pause
            else -> R.drawable.record
        }
    }
}
