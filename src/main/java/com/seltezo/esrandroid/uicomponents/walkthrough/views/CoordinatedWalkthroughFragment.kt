package com.seltezo.esrandroid.uicomponents.walkthrough.views

import android.os.Bundle
import app.auth3.AppNavigator
import app.auth3.AuthNavigator
import com.seltezo.esrandroid.uicomponents.walkthrough.WalkthroughType

/**
 * Always shows the WhatsNew walkthrough; closing or a failed load hands control to the
 * coordinator. A copy the system recreates gets the app's navigator, the one newInstance is given.
 */
class CoordinatedWalkthroughFragment(
    val coordinator: AuthNavigator = AppNavigator
) : com.seltezo.esrandroid.uicomponents.walkthrough.views.WalkthroughFragment() {

    /**
     * Replaces the default back-stack or finish behaviour of the close button.
     */
    override var fallbackAction: (() -> Unit)? = { coordinator.onWalkthroughFinished() }

    companion object {

        fun newInstance(coordinator: AuthNavigator) : CoordinatedWalkthroughFragment {
            return CoordinatedWalkthroughFragment(coordinator)
                .apply { arguments = Bundle().apply {
                    // Same key the base fragment reads in onViewCreated.
                    putString(
                        com.seltezo.esrandroid.uicomponents.walkthrough.views.WalkthroughFragment.WALKTHROUGH_ARGS_KEY,
                        WalkthroughType.WhatsNew.localName
                    )
                }}
        }
    }

}
