/*
 * Reports readiness as whether the device has a connected network, asking the connectivity service
 * again on each read of isReady.
 */
package app.ride

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager

/**
 * Ready while the device has a connected network.
 */
class NetworkUtilsImpl(private val application: Application) : Readiness {

    override val isReady: Boolean
        get() {
            val connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // With no active network, isReady is false.
            return connectivityManager.activeNetworkInfo?.isConnected ?: false
        }
}
