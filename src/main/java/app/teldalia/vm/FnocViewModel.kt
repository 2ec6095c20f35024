/*
 * Holds the selected assistance provider and its name as state flows, both seeded from
 * FnocConfigRepository.defaultConfig, and picks the action that provider offers. Provider setup
 * and notification switching go through the shared PrineVelManager.uploadState.
 */
package app.teldalia.vm

import androidx.lifecycle.ViewModel
import app.contact.PrineVelManager
import app.zalbelor.FnocConfigRepository
import com.seltezo.prinevel.api.dto.FNOCAction
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

class FnocViewModel @Inject constructor() : ViewModel() {

    private val providerName = MutableStateFlow(FnocConfigRepository.defaultConfig.defaultProvider)

    /**
     * first() throws if the default config lists no providers.
     */
    private val provider = MutableStateFlow(FnocConfigRepository.defaultConfig.providers.first())

    fun providerFlow() = provider.asStateFlow()

    fun providerState() = provider

    fun providerNameFlow() = providerName.asStateFlow()

    fun providerNameState() = providerName

    /**
     * Runs setupProvider on the IO dispatcher, so the caller suspends until it returns.
     */
    suspend fun isProviderSupported(providerId: String): Boolean = withContext(Dispatchers.IO) {
        PrineVelManager.uploadState.setupProvider(providerId)
    }

    /**
     * Developer mode picks testAssistance and otherwise liveAssistance; either may be null.
     */
    fun selectAction(): FNOCAction? =
        if (PrineVelManager.isDeveloperMode()) {
            providerFlow().value.testAssistance
        } else providerFlow().value.liveAssistance

    fun hasUnresolvedProvider() = providerNameFlow().value == null && providerFlow().value.termsOfService != null

    /**
     * uploadState is shared through PrineVelManager, so this turns it off for every user of that
     * object.
     */
    fun disableNotifications() {
        PrineVelManager.uploadState.setEnabled(false)
    }
}
