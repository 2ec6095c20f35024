/*
 * Hosts a story opened by id, adding a StoryLoaderFragment into a blank container layout.
 */
package com.seltezo.esrandroid.content.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.CommonActivity

/**
 * Hosts a [StoryLoaderFragment] for the story id passed in the intent.
 */
class StoryActivity : CommonActivity() {

    companion object {

        fun createIntent(context: Context, storyId: Int, isPush: Boolean = false): Intent {
            return Intent(context, StoryActivity::class.java).apply {
                // The new-task flag lets callers start this activity from a non-activity context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("isPush", isPush)
                putExtra("storyIdKey", storyId)
            }
        }
    }

    private var storyId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blank)

        // Reads the same key that createIntent writes; a missing extra gives -1.
        storyId = intent.getIntExtra("storyIdKey", -1)
        // After recreation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState != null) return
        val fragment = StoryLoaderFragment.newInstance(storyId, true)

        supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit()
    }
}
