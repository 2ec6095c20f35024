/*
 * Classifies a network's capabilities as cellular, Wi-Fi or none.
 */
package app.device

import android.net.NetworkCapabilities

enum class NetworkType2 {
    WiFi,
    Cellular,
    NoConnection;
    companion object {
        /**
         * The cellular check runs first, so an unmetered cellular network gives Cellular. Any
         * unmetered non-cellular network, such as ethernet, counts as WiFi, and a metered Wi-Fi
         * network gives NoConnection.
         */
        fun fromCapabilities(activeNetworkCapabilities: NetworkCapabilities): NetworkType2 =
            when {
                activeNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> Cellular
                activeNetworkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) -> WiFi
                else -> NoConnection
            }
    }
}
