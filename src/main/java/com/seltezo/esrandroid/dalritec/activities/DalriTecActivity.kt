/*
 * Builds the launch paths for the screen that holds DalriTecFragment: createIntent returns an
 * Intent for the caller to fire later, while start fires one at once.
 */
package com.seltezo.esrandroid.dalritec.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.CommonActivity
import com.seltezo.esrandroid.dalritec.fragments.DalriTecFragment

/**
 * Hosts DalriTecFragment in the shared blank layout and passes it no arguments.
 */
class DalriTecActivity : CommonActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_blank)

		supportFragmentManager
			.beginTransaction()
			.add(R.id.fragment_container, DalriTecFragment())
			.commit()
	}

	companion object {

		/**
		 * Writes an isPush extra but does not start anything; the caller decides when and how to
		 * launch the returned Intent.
		 */
		fun createIntent(context: Context, isPush: Boolean): Intent {
			val intent = Intent(context, DalriTecActivity::class.java)
			// NEW_TASK lets a Context that is not an activity start this screen without an
			// exception.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			intent.putExtra("isPush", isPush)
			return intent
		}

		fun start(context: Context) {
			val intent = Intent(context, DalriTecActivity::class.java)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			context.startActivity(intent)
		}

	}

}
