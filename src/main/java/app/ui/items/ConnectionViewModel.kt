package app.ui.items

import androidx.lifecycle.ViewModel
import app.device.NetworkType2
import E8.A_2
import E8.C_2
import E8.g_2
import E8.t_2

class ConnectionViewModel: ViewModel() {
    /**
     * Loading starts as true and the state as NoConnection until these are updated.
     */
    var mutableLoading: t_2<Boolean> = C_2.a(true)
        private set
    val loading: A_2<Boolean> = g_2.a(mutableLoading)
    var mutableConnectionState: t_2<NetworkType2> = C_2.a(NetworkType2.NoConnection)
        private set
    private val connectionState: A_2<NetworkType2> = g_2.a(mutableConnectionState)
}
