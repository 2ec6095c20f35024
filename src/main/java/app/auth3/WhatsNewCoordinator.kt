/*
 * Shows a walkthrough once per seen flag. createFragment returns a CoordinatedWalkthroughFragment
 * bound to the host the first time and null after that. The flag lives in a separate preferences
 * file and is written before the fragment is returned, so the walkthrough counts as seen even if
 * the user leaves it early.
 */
package app.auth3

import androidx.fragment.app.Fragment
import app.context.AppRegistry
import com.seltezo.esrandroid.uicomponents.walkthrough.views.CoordinatedWalkthroughFragment

class WhatsNewCoordinator(
	val parent: HostCoordinator
): AuthNavigator {

	/*---------------------------------------------------------------------------------------------
	properties
	---------------------------------------------------------------------------------------------*/
	private val preferences = AppRegistry.instance.getPreferences("whats_new_versions", 0)
	/**
	 * A different key starts out false, so every user would see the walkthrough again.
	 */
	private val seenVersionKey = "4_3_0"



	/*---------------------------------------------------------------------------------------------
	public methods
	---------------------------------------------------------------------------------------------*/
	override fun refresh() {
		parent.refresh()
	}

	fun createFragment(): Fragment? {
		return if (!isSeenVersion()) {
			setSeenVersion(true)
			CoordinatedWalkthroughFragment.newInstance(parent)
		} else {
			null
		}
	}



	/*---------------------------------------------------------------------------------------------
	private methods
	---------------------------------------------------------------------------------------------*/
	private fun isSeenVersion(): Boolean {
		return preferences.getBoolean(seenVersionKey, false)
	}

	private fun setSeenVersion(seen: Boolean) {
		preferences.edit().putBoolean(seenVersionKey, seen).apply()
	}



}
