package com.seltezo.esrandroid

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Stand-in for the device's Play services: present and up to date. */
@Implements(GoogleApiAvailability::class)
class PlayServicesShadow {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}
