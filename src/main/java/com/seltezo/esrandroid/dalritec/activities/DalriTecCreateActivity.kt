/*
 * Shows the group creation fragment and closes itself as soon as that fragment reports completion.
 */
package com.seltezo.esrandroid.dalritec.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.CommonActivity
import com.seltezo.esrandroid.dalritec.fragments.DalriTecCreateFragment

class DalriTecCreateActivity : CommonActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_blank)

		supportFragmentManager
			.beginTransaction()
			.add(R.id.fragment_container, DalriTecCreateFragment { _, _ -> finish() })
			.commit()
	}


	companion object {

		fun start(context: Context) {
			val intent = Intent(context, DalriTecCreateActivity::class.java)
			// CLEAR_TOP: if this screen already sits in the back stack, the activities above it
			// are finished, so there is no second copy on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
			context.startActivity(intent)
		}

	}

}
