/*
 * Keeps one provider configuration in memory, mirrors it to a JSON file in documents storage and
 * pushes it into view-model state. Construction loads the stored file if it can be read; otherwise
 * the built-in default stays. Every change goes through applyConfiguration, which replaces the
 * field, rewrites the file and then publishes the current provider. setupProvider and
 * fetchConfiguration call the API on the IO dispatcher, and an enabled flag is written to settings
 * through setEnabled.
 */
package app.zalbelor

import kotlinx.coroutines.Dispatchers
import com.seltezo.prinevel.api.dto.FNOCConfigurationDTO
import com.seltezo.prinevel.api.dto.FNOCPreferenceDTO
import com.seltezo.prinevel.api.dto.FNOCProviderDTO
import com.seltezo.prinevel.dataprovider.JsonFileStorage
import com.seltezo.prinevel.dataprovider.JsonFileStorage.StorageDirectory
import app.config.RiderPrefsImpl
import app.teldalia.vm.FnocViewModel
import kotlinx.coroutines.withContext
import app.prinevel.network.ApiResult
import app.prinevel.network.RideApiClient
import javax.inject.Inject

class FnocConfigRepository @Inject constructor(
    private val prineVelApi: RideApiClient,
    private val storage: JsonFileStorage,
    private val sdkSettings: RiderPrefsImpl,
    private val fnocProviderViewModel: FnocViewModel,
) {
    private val fileName = "FNOCProvider.json"

    private var configuration = defaultConfig
    /**
     * Starts from the value persisted in settings, not from the configuration.
     */
    private var isEnabled = sdkSettings.isTeldaLiaActive

    /**
     * Returns true and enables the feature when the provider is already current or the server
     * accepts it. Any non-success result returns false and leaves the configuration and flag
     * unchanged.
     */
    suspend fun setupProvider(providerId: String): Boolean {
        // Read once, so the new configuration keeps the default and provider list seen before the
        // network call.
        val current = configuration
        return if (current.isNotCurrentProvider(providerId)) {
            withContext(Dispatchers.IO) {
                when (prineVelApi.setFnocPreference(FNOCPreferenceDTO(providerId))) {
                    is ApiResult.Success -> {
                        applyConfiguration(
                            FNOCConfigurationDTO(
                                currentProvider = providerId,
                                defaultProvider = current.defaultProvider,
                                providers = current.providers,
                            )
                        )
                        setEnabled(true)
                        true
                    }
                    else -> false
                }
            }
        } else {
            setEnabled(true)
            true
        }
    }

    /**
     * Runs after the property initialisers above, so fileName and configuration are already set.
     * Placed above them, loading would read an uninitialised file name.
     */
    init {
        loadConfiguration()
    }

    private fun loadConfiguration() {
        try {
            val stored = storage.readJson(
                fileName,
                StorageDirectory.Documents,
                FNOCConfigurationDTO.serializer(),
            )

            // A missing file returns early and keeps the default unsaved. A stored one is applied,
            // which rewrites the same file and publishes it.
            applyConfiguration(stored ?: return)
        } catch (ignored: Exception) {
            // Keep the default configuration if nothing can be read.
        }
    }

    /**
     * The field is assigned first because both save and publish read it.
     */
    private fun applyConfiguration(new: FNOCConfigurationDTO) {
        configuration = new
        saveConfiguration()
        publishConfiguration()
    }

    /**
     * Write failures are swallowed, so memory and view state still change when the file does not.
     */
    private fun saveConfiguration() {
        try {
            storage.writeJson(
                configuration,
                fileName,
                StorageDirectory.Documents,
                FNOCConfigurationDTO.serializer(),
            )
        } catch (ignored: Exception) {
        }
    }

    private fun publishConfiguration() {
        // The name is published even when it is null.
        fnocProviderViewModel.providerNameState().value = configuration.currentProvider
        val providers = configuration.providers
        (providers.firstOrNull { it.id == configuration.currentProvider } ?: providers.firstOrNull())
            ?.let { fnocProviderViewModel.providerState().value = it }
    }

    suspend fun fetchConfiguration() {
        withContext(Dispatchers.IO) {
            when (val response = prineVelApi.fetchFnocConfiguration()) {
                is ApiResult.Success -> {
                    // A null payload or any non-success result changes nothing.
                    val fetched = response.payload ?: return@withContext
                    applyConfiguration(fetched)

                    // The configuration is still applied before the feature is switched off for
                    // lacking a current provider.
                    if (fetched.currentProvider == null) {
                        setEnabled(false)
                    }
                }

                else -> Unit
            }
        }
    }

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
        sdkSettings.isTeldaLiaActive = enabled
    }

    companion object {
        /**
         * A single provider that is also the current one, with no default provider.
         */
        val defaultConfig = FNOCConfigurationDTO(
            currentProvider = "ESR3afwakfaklfalksfafkalfkalk",
            defaultProvider = null,
            providers = arrayListOf(
                FNOCProviderDTO(
                    id = "ESR3afwakfaklfalksfafkalfkalk",
                    name = "Roadside Assist",
                    liveAssistance = null,
                    testAssistance = null,
                    termsOfService = null,
                )
            )
        )
    }
}
