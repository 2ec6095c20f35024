/*
 * Opens a group's detail screen; start packs the group id, name and push flag into the Intent, and
 * onCreate reads the id and name back to build DalriTecDetailFragment.
 */
package com.seltezo.esrandroid.dalritec.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.CommonActivity

import com.seltezo.esrandroid.dalritec.fragments.DalriTecDetailFragment

class DalriTecDetailActivity : CommonActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_blank)

		// A missing name becomes an empty string so the fragment gets a non-null value, and a
		// missing id falls back to 0.
		val groupName = intent.getStringExtra("BUNDLE_KEY_GROUP_NAME") ?: ""
		val groupId = intent.getIntExtra("BUNDLE_KEY_GROUP_ID", 0)
		val isPush = intent.getBooleanExtra("isPush", false)

		supportFragmentManager
			.beginTransaction()
			.add(R.id.fragment_container, DalriTecDetailFragment.create(groupName, groupId))
			.commit()
	}


	companion object {

		/**
		 * isPush defaults to false so ordinary callers can omit it; the three keys must match
		 * those read in onCreate.
		 */
		fun start(context: Context, groupId: Int, groupName: String, isPush: Boolean = false) {
			val intent = Intent(context, DalriTecDetailActivity::class.java)
			intent.putExtra("BUNDLE_KEY_GROUP_ID", groupId)
			intent.putExtra("BUNDLE_KEY_GROUP_NAME", groupName)
			intent.putExtra("isPush", isPush)
			context.startActivity(intent)
		}

	}

}
