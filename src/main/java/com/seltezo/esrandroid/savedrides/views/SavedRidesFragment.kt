/*
 * Shows the saved rides as a list under a titled header. onCreateView inflates the layout, wires
 * the list's two tap callbacks and places the list in the body container. The options dialog gets
 * a refresh action that reloads that same list. The activity is held in portrait only while this
 * screen is resumed.
 */
package com.seltezo.esrandroid.savedrides.views

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.seltezo.esrandroid.R
import app.analytics.AnalyticsEventName as AnalyticsEvent
import com.seltezo.esrandroid.uicomponents.header.Header

class SavedRidesFragment: Fragment() {
    private lateinit var header: Header

    private val screenEvent = AnalyticsEvent.ScreenSavedRides
    /**
     * One list instance lives as long as this fragment, so the refresh lambda and both tap
     * callbacks act on the list that is on screen.
     */
    private val listFragment = RefreshableSavedRidesListFragment()
    private val refreshAction: () -> Unit = { listFragment.requestReload() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_body_with_header, container, false)
        header = view.findViewById(R.id.header)
        header.title = getString(R.string.saved_rides_title)
        listFragment.setTapOptionsMenu { ride ->
            SavedRidesItemOptionsDialog.create(ride, screenEvent, refreshAction).show(childFragmentManager, "ride_options_fragment")
        }
        listFragment.setTapCell { ride ->
            RideDetailActivity.start(requireContext(), ride.guid)
        }
        // replace swaps out any fragment already in the container instead of stacking a second
        // list when the view is recreated.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.body_container, listFragment)
            .commit()
        return view
    }

    override fun onPause() {
        // Let the activity follow the sensor again once this screen is left.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Keep this screen in portrait.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }
}
