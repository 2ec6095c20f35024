package ride

import app.contact.PrineVelManager
import app.teldalia.vm.RideViewModel

/**
 * The ride SDK's state as the hub reads it: component is the crash-detection view model, whose
 * purchaseState says whether crash detection was bought.
 */
object AppState {
    val component: RideViewModel get() = PrineVelManager.getRecordingFlow()
}
