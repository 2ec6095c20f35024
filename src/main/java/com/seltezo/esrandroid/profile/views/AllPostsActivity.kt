/*
 * Shows one user's posts in a feed, under a header titled with the name the caller passes in. The
 * static launch method puts the user id and title into intent extras. onCreate reads them back and
 * builds a feed provider for that user's posts. It then hands the provider and a card
 * configuration to a refreshable feed fragment, which goes into the body container.
 */
package com.seltezo.esrandroid.profile.views

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.CommonActivity
import com.seltezo.esrandroid.content.ExploreFeedProvider
import com.seltezo.esrandroid.content.adapter.FeedAdapter.CardConfig as FeedConfig
import com.seltezo.esrandroid.content.adapter.FeedAdapter.StoryCardStyle
import com.seltezo.esrandroid.content.adapter.FeedAdapter.UserCardStyle
import feed.FeedSource
import feed.Paging
import com.seltezo.esrandroid.content.views.RefreshableFeedFragment
import com.seltezo.esrandroid.uicomponents.header.Header

class AllPostsActivity : CommonActivity() {

    private var userId = -1;
    private var userName = "";

    companion object {
        // extras
        private const val userIdExtra = "user_id";

        // extras name to be used to put the right parameter in the intent extras
        private const val userNameExtra = "user_name";

        // Allow the launch of the activity from a static context
        fun launch(context: Context, userId: Int, title: String) {
            val intent = Intent(context, AllPostsActivity::class.java)
            // The new-task flag lets launch be called with a non-Activity context, such as the
            // application context, which otherwise cannot start an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(userIdExtra, userId)
            intent.putExtra(userNameExtra, title)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         setContentView(R.layout.fragment_body_with_header)

        // If the id extra is missing this leaves -1, and that value still goes to the feed source
        // unchanged.
        userId = intent.getIntExtra(userIdExtra, -1);
        userName = intent.getStringExtra(userNameExtra) ?: "";

        val header: Header = findViewById(R.id.header)
        header.title = userName

        val feedSource = FeedSource.UserPosts(userId)
        val feedProvider =
            ExploreFeedProvider(feedSource, Paging.Endless(20))
        val feedConfig = FeedConfig(
            StoryCardStyle.Image, UserCardStyle.Follow,
            true,
            null
        )

        // create the fragment
        val fragment: Fragment = RefreshableFeedFragment.newInstance(feedProvider, feedConfig)
        // savedInstanceState is not checked, so every onCreate, including one after a
        // configuration change, commits a fresh fragment over whatever the manager restored.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.body_container, fragment)
            .commit()
    }
}
