package app.auth

/**
 * The sign-in services an account can use. [value] is the provider type sent to the server in
 * AuthProviderDTO; [socialGraphError] is the message shown when that provider's sign-in fails.
 */
enum class AuthProviderType(val value: String, val socialGraphError: String) {
    ESR("esr", "Could not sign in with your email and password"),
    GOOGLE("google", "Could not sign in with Google"),
    APPLE("apple", "Could not sign in with Apple"),
    FACEBOOK("facebook", "Could not sign in with Facebook")
}
