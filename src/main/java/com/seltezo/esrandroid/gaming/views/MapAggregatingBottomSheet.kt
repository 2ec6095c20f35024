package com.seltezo.esrandroid.gaming.views

import android.os.Bundle
import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.actions.Mappable

/**
 * Bottom sheet base for sheets that show a challenge together with its map: the fixed-size sheet
 * with its onClosed callback, and the Hilt base, so that the subclass's fields are injected when
 * it attaches. The map goes into the sheet's R.id.challenge_map container and shows what the
 * subclass hands to [showOnMap], drawn again whenever it changes.
 */
abstract class MapAggregatingBottomSheet : Hilt_ChallengeDetailBottomSheetFragment() {
    private var map: GoogleMap? = null
    private var mappable: Mappable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val container = view.findViewById<View>(R.id.challenge_map) ?: return
        val mapFragment = SupportMapFragment.newInstance()
        childFragmentManager.beginTransaction().replace(container.id, mapFragment).commit()
        mapFragment.getMapAsync {
            map = it
            draw()
        }
    }

    override fun onDestroyView() {
        map = null
        super.onDestroyView()
    }

    /** Shows the challenge's markers and route on the sheet's map; null leaves the map empty. */
    protected fun showOnMap(mappable: Mappable?) {
        this.mappable = mappable
        draw()
    }

    private fun draw() {
        val map = map ?: return
        map.clear()
        mappable?.addToMap(requireContext(), map, MAP_ZOOM)
    }

    private companion object {
        const val MAP_ZOOM = 14f
    }
}
