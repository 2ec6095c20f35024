package navigation

import app.auth3.AppNavigator

/**
 * A screen that handles an in-app back request itself and navigates through [coordinator].
 */
interface BackPressHandler {
    var coordinator: AppNavigator

    fun onBackRequested()
}
