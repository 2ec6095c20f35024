/*
 * Keeps a loading flag that starts true and a network state that starts as NoConnection, each in a
 * MutableStateFlow with a read-only StateFlow view over it.
 */
package app.ui.items

import androidx.lifecycle.ViewModel
import app.device.NetworkType2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ConnectionViewModel: ViewModel() {
    /**
     * Only the reference has a private setter, so outside code can still read and change the
     * flow's value.
     */
    var mutableLoading: MutableStateFlow<Boolean> = MutableStateFlow(true)
        private set
    val loading: StateFlow<Boolean> = mutableLoading.asStateFlow()
    var mutableConnectionState: MutableStateFlow<NetworkType2> = MutableStateFlow(NetworkType2.NoConnection)
        private set
    private val connectionState: StateFlow<NetworkType2> = mutableConnectionState.asStateFlow()
}
