/*
 * Shows a toolbar search field and swaps in a RefreshableFeedFragment that pages search results
 * endlessly for each new query. A query reaches search in one of two ways: from the ARG_QUERY
 * extra that start puts in the intent, read once in onCreate, or from a query submitted in the
 * SearchView. search drops repeats, so only a changed term rebuilds the feed. A screen event is
 * logged on every resume.
 */
package com.seltezo.esrandroid.content.views

import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.activities.CommonActivity
import com.seltezo.esrandroid.content.ExploreFeedProvider
import com.seltezo.esrandroid.content.adapter.FeedAdapter
import app.context.AppRegistry
import feed.FeedSource
import feed.Paging

/**
 * Search screen showing its results in a [RefreshableFeedFragment].
 */
class SearchActivity : CommonActivity() {
    private lateinit var searchField: SearchView
    private lateinit var toolbar: Toolbar
    /**
     * Last term passed to search, null before the first one; search compares against it to skip a
     * repeat.
     */
    private var currentQuery: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        isInternetRequired = true
        toolbar = findViewById(R.id.search_toolbar)
        toolbar.setNavigationIcon(AppRegistry.fontManager.createIconDrawable(R.string.ic_arrow_back, 0, 0))
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.title = title
        toolbar.inflateMenu(R.menu.search_menu)
        toolbar.setNavigationIcon(AppRegistry.fontManager.createIconDrawable(R.string.ic_arrow_back, 0, 0))
        toolbar.menu.findItem(R.id.action_search).setIcon(AppRegistry.fontManager.createIconDrawable(R.string.ic_search, 0, 0))
        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_search) searchField.isIconified = true
            true
        }
        // searchField is assigned here, before any query can be submitted, so queryListener can
        // call clearFocus on it when it fires.
        searchField = toolbar.menu.findItem(R.id.action_search).actionView as SearchView
        searchField.setOnQueryTextListener(queryListener)
        // With no ARG_QUERY extra the string is null and search adds no fragment.
        if (intent != null) search(intent.getStringExtra(ARG_QUERY))
    }

    private val queryListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(s: String?): Boolean {
            search(s)
            searchField.clearFocus()
            return true
        }
        // Returning false leaves text changes to SearchView's default handling, so typing alone
        // never starts a search.
        override fun onQueryTextChange(s: String?): Boolean = false
    }

    override fun onResume() {
        super.onResume()
        ScreenTracker().logEvent(AnalyticsEventName.ScreenSearch)
    }

    private fun search(newTerm: String?) {
        // Example: submitting "bikes" twice builds one fragment. A null term still resets
        // currentQuery but keeps the fragment already shown.
        if (newTerm == currentQuery) return
        currentQuery = newTerm
        if (newTerm == null) return
        val config = FeedAdapter.CardConfig(
            FeedAdapter.StoryCardStyle.Image,
            FeedAdapter.UserCardStyle.Follow,
            false,
            null
        )
        val fragment = RefreshableFeedFragment.newInstance(
            feedProvider = ExploreFeedProvider(FeedSource.Search(newTerm, emptyList()), Paging.Endless(20)),
            cardConfig = config
        )
        // replace drops the previous results fragment, so only the latest query's feed stays in
        // the container.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }

    companion object {
        private const val ARG_QUERY = "ARG_QUERY"
        fun start(context: Context, query: String) {
            with (Intent(context, SearchActivity::class.java)) {
                // NEW_TASK lets callers start this screen from a Context that is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(ARG_QUERY, query)
                context.startActivity(this)
            }
        }
    }
}
