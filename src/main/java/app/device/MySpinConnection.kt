/*
 * Tracks the SDK's connection state and forwards changes to one ConnectivityListener. connect
 * registers with the SDK's shared instance. Each state callback passes through updateConnected,
 * which drops repeats before calling notifyListener.
 */
package app.device

import android.app.Application
import app.connectivity.ConnectivityListener
import com.bosch.myspin.serversdk.MySpinServerSDK

class MySpinConnection(private val application: Application) {
    private var listener: ConnectivityListener? = null
    private var connected = false

    /**
     * This reads the SDK live, not the cached connected field, so it can differ from what the
     * listener was last told.
     */
    fun isConnected(): Boolean {
       return  MySpinServerSDK.sharedInstance().isConnected
    }

    private val stateListener = MySpinServerSDK.ConnectionStateListener { newState -> updateConnected(newState) }

    private fun updateConnected(connected: Boolean) {
        // connected starts false, so a first callback reporting false notifies nothing.
        if (connected == this.connected) return
        this.connected = connected
        notifyListener()
    }

    fun notifyListener() {
        listener?.apply {
            if (connected) {
                // Inside apply, this is the listener, so these calls go to ConnectivityListener
                // and not to this class's isConnected.
                this.isConnected()
            } else {
                this.isDisconnected()
            }
        }
    }

    fun setListener(listener: ConnectivityListener?) {
        this.listener = listener
    }

    fun connect() {
        MySpinServerSDK.sharedInstance().registerApplication(application)
        MySpinServerSDK.sharedInstance().registerConnectionStateListener(stateListener)
    }
}
