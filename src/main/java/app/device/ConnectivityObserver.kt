/*
 * Tracks whether the device is online and what kind of network it uses, and publishes both to a
 * view model from AppRegistry and to subscribed observers. The init block first takes the
 * connected flag from the active network and then registers a system network callback. After that,
 * availability callbacks re-read the active network's state, while capability callbacks classify
 * the network through NetworkType2.fromCapabilities. Each update writes to the store every time,
 * but observers are notified only when the value differs from the one last kept here. New
 * observers are sent both current values when they subscribe.
 */
package app.device

import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import app.context.AppRegistry
import app.future.ObserverList
import app.future.Subscribable

class ConnectivityObserver(application: Application) : Subscribable<ConnectivityObserver.Observer2> {
    /**
     * This is read once, at construction, so AppRegistry.instance must be ready before this
     * observer is created.
     */
    private val statusStore = AppRegistry.instance.networkConnectivityViewModel
    private var connected = false
    private val observers = ObserverList<Observer2>("Connectivity Observer")
    private val connectivityManager = application.getSystemService("connectivity") as ConnectivityManager
    /**
     * This stays NoConnection until the first onCapabilitiesChanged arrives, because init only
     * sets the connected flag.
     */
    var networkType = NetworkType2.NoConnection
        private set

    // Declared before init so that it is set when the callback gets registered
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // The check reads the system's active network, not the network passed in. So losing
            // one network while another stays active leaves the flag true.
            updateConnected(connectivityManager.activeNetworkInfo?.isConnected ?: false)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            updateConnected(connectivityManager.activeNetworkInfo?.isConnected ?: false)
        }

        override fun onUnavailable() {
            super.onUnavailable()
            updateConnected(connectivityManager.activeNetworkInfo?.isConnected ?: false)
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            // Only the network type is updated here; the connected flag comes solely from the
            // availability callbacks above.
            updateNetworkType(NetworkType2.fromCapabilities(networkCapabilities))
        }
    }

    init {
        updateConnected(connectivityManager.activeNetworkInfo?.isConnected ?: false)
        registerCallback()
    }

    private fun updateConnected(connected: Boolean) {
        statusStore.mutableLoading.value = connected
        // The field is assigned after notifying. An observer that reads isConnected inside
        // onConnectedChanged therefore still sees the previous value.
        if (this.connected != connected){
            observers.notifyObservers({ it.onConnectedChanged(connected) }, "ConnectionChange")
            this.connected = connected
        }
    }

    private fun updateNetworkType(type: NetworkType2) {
        statusStore.mutableConnectionState.value = type
        if (this.networkType != type) {
            observers.notifyObservers({ it.onNetworkTypeChanged(type) }, "NetworkType Changed")
            this.networkType = type
        }
    }
    val isConnected get() = connected

    private fun registerCallback() {
        // From API 24 the callback follows the system default network. Older releases listen for
        // any network that has one of the listed transports.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        }else {
            val builder = NetworkRequest.Builder().apply {
                addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                addTransportType(NetworkCapabilities.TRANSPORT_VPN)
            }.build()
            connectivityManager.registerNetworkCallback(builder, networkCallback)
        }

    }

    override fun addObserver(observer: Observer2) {
        observers.addObserver(observer)
        // The present flag and type are sent through the list straight after adding, so a new
        // subscriber can start from the current state.
        observers.notifyObservers({ it.onConnectedChanged(isConnected) }, "NetworkType Changed")
        observers.notifyObservers({ it.onNetworkTypeChanged(networkType) }, "NetworkType Changed")
    }

    override fun removeObserver(observer: Observer2) {
        observers.removeObserver(observer)
    }

    interface Observer2 {
        fun onConnectedChanged(connected: Boolean)
        fun onNetworkTypeChanged(currentNetwork: NetworkType2)
    }
}
