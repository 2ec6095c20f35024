package com.seltezo.esrandroid.ui.navigation

/**
 * A screen that a fragment asks to go back, e.g. when the fragment's own close button is tapped.
 */
interface BackNavigationListener {
    fun onBackRequested()
}
