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

    private val providerName = MutableStateFlow(FnocConfigRepository.instance.getDefaultProviderName())

    /**
     * At least one provider is needed here, because first() throws NoSuchElementException on an
     * empty list.
     */
    private val provider = MutableStateFlow(FnocConfigRepository.instance.getProviders().first())

    fun providerFlow() = provider.asStateFlow()

    fun providerState() = provider

    fun providerNameFlow() = providerName.asStateFlow()

    fun providerNameState() = providerName

    /**
     * Runs registerProvider on the IO dispatcher and returns its Boolean result.
     */
    suspend fun isProviderSupported(providerId: String): Boolean = withContext(Dispatchers.IO) {
        PrineVelManager.uploadState.registerProvider(providerId)
    }

    /**
     * Developer mode picks the provider's test assistance, otherwise its live assistance.
     */
    fun selectAction(): FNOCAction =
        if (PrineVelManager.isDeveloperMode()) {
            providerFlow().value.getTestAssistance()
        } else providerFlow().value.getLiveAssistance()

    /**
     * True only when no default provider name is set and the current provider has terms of
     * service.
     */
    fun hasUnresolvedProvider() = providerNameFlow().value == null && providerFlow().value.getTermsOfService() != null

    /**
     * uploadState is shared through PrineVelManager, so this turns it off for every user of that
     * object.
     */
    fun disableNotifications() {
        PrineVelManager.uploadState.enabled = false
    }
}
