package com.seltezo.esrandroid.core.views

import android.app.AlertDialog
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.CommonActivity

/**
 * A common activity that confirms the user really wants to back out when
 * the activity is in a state where the user cares about data loss.
 */
abstract class ExitConfirmationCommonActivity : CommonActivity() {

    companion object {}

    /** @return true if the activity can exit immediately without confirmation. */
    abstract fun canExit(): Boolean

    /**
     * Exits at once when canExit() is true. Otherwise a dialog asks first: discard finishes the
     * activity, and keep editing only dismisses the dialog.
     */
    override fun onBackPressed() {
        if (canExit()) {
            super.onBackPressed()
            return
        }

        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.profile_edit_discard_alert_title)
        builder.setMessage(R.string.profile_edit_discard_alert_message)
        builder.setPositiveButton(R.string.profile_edit_discard_alert_discard) { _, _ ->
            finish()
        }
        builder.setNegativeButton(R.string.profile_edit_discard_alert_keep_editing) { dialog, _ ->
            dialog.dismiss()
        }
        builder.show()
    }

}
