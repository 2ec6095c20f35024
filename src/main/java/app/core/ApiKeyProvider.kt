package app.core

/**
 * Keys of the third-party SDKs. The values are placeholders.
 */
enum class ApiKeyProvider(val apiKey: String) {
    Facebook("facebook-app-id-placeholder"),
    Amplitude("amplitude-api-key-placeholder"),
    GooglePlaces("google-places-api-key-placeholder"),
}
