package com.seltezo.esrandroid.ui

import com.seltezo.esrandroid.model.content.detail.component.PlaceLocation
import listeners.ComposeListener

/**
 * An edit screen as its location picker sees it: the picked place goes to [onLocationPicked]; the
 * composer's list callbacks that the picker's listener type also carries do nothing here.
 */
interface EditChangeListener : ComposeListener {
    /** The picker reports a location (null when none was found). */
    fun onLocationPicked(loc: PlaceLocation?)

    override fun onLocationSelected(placeLocation: PlaceLocation?) = onLocationPicked(placeLocation)

    override fun scrollToPosition(position: Int) {}

    override fun onLocationClick(closeZoom: Boolean) {}

    override fun onComponentRemoveRequested(position: Int) {}
}
