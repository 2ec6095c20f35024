/*
 * Shows an invitation by passing the invite id and push flag from the Intent into
 * DalriTecInvitationFragment.
 */
package com.seltezo.esrandroid.dalritec.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.CommonActivity
import com.seltezo.esrandroid.dalritec.fragments.DalriTecInvitationFragment

class DalriTecInvitationActivity : CommonActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_blank)

		// Yields null when the extra is absent, and that null goes to newInstance unchanged.
		val inviteId = intent.getStringExtra("INVITE_ID_KEY")
		val isPush = intent.getBooleanExtra("isPush", false)

		supportFragmentManager
			.beginTransaction()
			.add(R.id.fragment_container, DalriTecInvitationFragment.newInstance(inviteId, isPush))
			.commit()
	}


	companion object {

		/**
		 * Returns the Intent rather than starting it; NEW_TASK lets the caller fire it from a
		 * Context that is not an activity.
		 */
		fun createIntent(
			context: Context,
			inviteId: String,
			isPush: Boolean
		): Intent {
			val intent = Intent(context, DalriTecInvitationActivity::class.java)
			intent.putExtra("isPush", isPush)
			intent.putExtra("INVITE_ID_KEY", inviteId)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			return intent
		}

	}

}
