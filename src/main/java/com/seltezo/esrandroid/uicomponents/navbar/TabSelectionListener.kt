package com.seltezo.esrandroid.uicomponents.navbar

import com.seltezo.esrandroid.activities.HubActivity

/** Told by [BottomNavigationBar] when the rider taps one of its tabs. */
interface TabSelectionListener {
    fun onTabSelected(tab: HubActivity.HubTab)
}
