package app.ui.items

import androidx.lifecycle.ViewModel
import app.device.NetworkType2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow as A_2
import kotlinx.coroutines.flow.MutableStateFlow as t_2
import kotlinx.coroutines.flow.asStateFlow

class ConnectionViewModel: ViewModel() {
    /**
     * Loading starts as true and the state as NoConnection until these are updated.
     */
    var mutableLoading: t_2<Boolean> = MutableStateFlow(true)
        private set
    val loading: A_2<Boolean> = mutableLoading.asStateFlow()
    var mutableConnectionState: t_2<NetworkType2> = MutableStateFlow(NetworkType2.NoConnection)
        private set
    private val connectionState: A_2<NetworkType2> = mutableConnectionState.asStateFlow()
}
