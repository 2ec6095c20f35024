package app.auth3

import app.analytics.AnalyticsEventName

/**
 * The two sign-in entry points. **Login** and **sign-up** follow different paths: login
 * only needs credentials, but sign-up also needs the user's name, username, and legal
 * acceptance — the mode is what decides which half of the flow runs.
 */
enum class AuthMode {
    Login,
    SignUp;

    // Screen viewed when the user lands on the auth provider picker (login vs sign-up).
    val authProviderScreen: AnalyticsEventName
        get() = when (this) {
            // Each when lists every mode with no else, so adding a mode will not compile until it
            // is given its own screen event.
            Login -> AnalyticsEventName.SCREEN_AUTHPROVIDER_LOGIN
            SignUp -> AnalyticsEventName.SCREEN_AUTHPROVIDER_SIGNUP
        }

    // Screen viewed when the user lands on the email entry form (login vs sign-up).
    val emailScreenEvent: AnalyticsEventName
        get() = when (this) {
            // Same exhaustive mapping, for the email entry form.
            Login -> AnalyticsEventName.SCREEN_EMAIL_LOGIN
            SignUp -> AnalyticsEventName.SCREEN_EMAIL_SIGNUP
        }
}
