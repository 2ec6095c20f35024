/*
 * Maps a ride's storage-location and crash-status enum values to string resource ids for display.
 * Both functions are exhaustive when expressions, so adding an enum constant fails compilation
 * until it gets a label.
 */
package com.seltezo.esrandroid.goride.views

import androidx.annotation.StringRes
import app.contact.BikeStorageLocation
import app.contact.TeldaliaStatus
import com.seltezo.esrandroid.R

/** The labels of the save-ride form's options, as SaveRideActivity's selectors show them. */
object RideOptionLabels {

    /**
     * Returns a resource id, not text; turning it into a string needs a Context.
     */
    @StringRes
    fun getDeviceLocationLabel(deviceLocation: BikeStorageLocation): Int = when (deviceLocation) {
        BikeStorageLocation.NotShared -> R.string.device_location_notshared
        BikeStorageLocation.Other -> R.string.device_location_other
        BikeStorageLocation.ChestPocket -> R.string.device_location_chestpocket
        BikeStorageLocation.PantsPocket -> R.string.device_location_pantspocket
        BikeStorageLocation.Handlebars -> R.string.device_location_handlebars
        BikeStorageLocation.TopBox -> R.string.device_location_topbox
        BikeStorageLocation.FairingCompartment -> R.string.device_location_fairing
    }

    /**
     * NotProvided has its own label, so an unset status still shows text.
     */
    @StringRes
    fun getCrashStatusLabel(crashStatus: TeldaliaStatus): Int = when (crashStatus) {
        TeldaliaStatus.NotProvided -> R.string.ride_description_notprovided
        TeldaliaStatus.Normal -> R.string.ride_description_normal
        TeldaliaStatus.Crash -> R.string.ride_description_crash
        TeldaliaStatus.Bumpy -> R.string.ride_description_bumpy
    }
}
