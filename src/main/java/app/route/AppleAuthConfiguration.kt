package app.route

/**
 * What the Apple sign-in page is opened with: the service id, the address Apple sends the result
 * back to (the sign-in dialog's WebView catches it), and the requested scopes.
 */
data class AppleAuthConfiguration(
    val clientId: String,
    val redirectUri: String,
    val scope: String
)
