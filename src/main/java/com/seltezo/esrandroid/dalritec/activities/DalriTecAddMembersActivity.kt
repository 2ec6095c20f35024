/*
 * Opens the add-members screen for one group by carrying the group id through the Intent and
 * passing it into the fragment's factory.
 */
package com.seltezo.esrandroid.dalritec.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.CommonActivity
import com.seltezo.esrandroid.dalritec.fragments.DalriTecAddMembersFragment

class DalriTecAddMembersActivity : CommonActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_blank)

		// A missing extra yields -1, which the fragment receives unchanged; this key must match
		// the one start writes.
		val groupId = intent.getIntExtra("BUNDLE_KEY_GROUP_ID", -1)

		supportFragmentManager
			.beginTransaction()
			.add(R.id.fragment_container, DalriTecAddMembersFragment.newInstance(groupId))
			.commit()
	}


	companion object {

		/**
		 * Adds no flags, so the Context passed here is expected to be an activity.
		 */
		fun start(context: Context, groupId: Int) {
			val intent = Intent(context, DalriTecAddMembersActivity::class.java)
			intent.putExtra("BUNDLE_KEY_GROUP_ID", groupId)
			context.startActivity(intent)
		}

	}

}
