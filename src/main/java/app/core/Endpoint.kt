package app.core

/**
 * The servers the app can talk to. The choice is stored by name (AppRegistry.saveEndpoint) and
 * read back with [fromName]; every Retrofit client takes its base URL from the chosen entry.
 */
enum class Endpoint(
    val endpointName: String,
    private val url: () -> String?,
    val minimumRideDuration: Int,
    val isTeldaLiaDevelopment: Boolean,
    val teldaliaProviderName: String,
    val teldaliaProviderKey: String,
) {
    /** The production servers. */
    Live("live", { "https://production.example/api/" }, 60, false, "esr", "provider-key-placeholder"),

    /**
     * A server on this machine, e.g. the stand-in server of the tests. Its base URL comes from the
     * system property [LOCAL_BASE_URL]; without it this entry is not offered.
     */
    Local("local", { System.getProperty(LOCAL_BASE_URL) }, 60, true, "esr", "provider-key-placeholder");

    /** Base URL of the v5 API, ending with "/". */
    val baseUrl: String
        get() = url() ?: throw IllegalStateException("no base URL set for endpoint $endpointName")

    /**
     * The image host (Thumbor and the avatar store), ending with "/": production's, or the "images/"
     * of a local server.
     */
    val imageUrl: String
        get() = if (this == Live) "https://images.example/" else baseUrl + "images/"

    val isConfigured: Boolean
        get() = !url().isNullOrBlank()

    fun getType(): String = endpointName

    companion object {
        const val LOCAL_BASE_URL = "esr.local.baseUrl"

        /** The entry stored under [name]; an unknown, unset or unconfigured name gives the first offered entry. */
        fun fromName(name: String?): Endpoint =
            EndpointProvider.endpoints.firstOrNull { it.endpointName == name }
                ?: EndpointProvider.endpoints.first()
    }
}
