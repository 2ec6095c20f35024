/*
 * Backs a one-row list that holds the story's detail header. The row is built from
 * StoryDetailHeaderBinding, bound to the feed item, and given the item's mappable each time it is
 * attached to the window.
 */
package com.seltezo.esrandroid.content.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.StoryDetailHeaderBinding
import app.feed.FeedItemAdapter

class StoryAdapter(
    private val story: FeedItemAdapter,
    private val fragmentManager: FragmentManager,
    private val disableScroll: (Boolean) -> Unit
) : RecyclerView.Adapter<StoryViewHolder>() {

    /**
     * Replaced whenever onCreateViewHolder runs, so only the most recently inflated header is kept
     * here.
     */
    private lateinit var binding: StoryDetailHeaderBinding

    override fun getItemCount() = 1

    override fun onBindViewHolder(holder: StoryViewHolder, position: Int) {
        holder.bind(story)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = StoryDetailHeaderBinding.inflate(inflater, parent, false)
        return StoryViewHolder(binding, fragmentManager, disableScroll)
    }

    override fun onViewAttachedToWindow(holder: StoryViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Runs on every attach and not only on bind, so the mappable is passed again after the row
        // is detached and reattached.
        holder.setMappable(story.mappable)
    }
}
