/*
 * Loads one story by the id in its arguments and shows it in a story viewport under a header. A
 * loading indicator shows first, and a remedy view replaces it when loading fails or the story is
 * unpublished. onViewCreated starts the load, and its continuation fills in the header buttons,
 * title and viewport from the result. The view binding lives only between onCreateView and
 * onDestroyView. Both screen and action analytics carry the story id as resource_id.
 */
package com.seltezo.esrandroid.content.views

import app.analytics.ActionTracker
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.StoryProvider
import com.seltezo.esrandroid.content.api.ContentApi
import com.seltezo.esrandroid.content.enumerations.ContentType
import com.seltezo.esrandroid.uicomponents.header.Header
import com.seltezo.esrandroid.uicomponents.remedy.RemedyView
import app.databinding.StoryLoaderBinding
import feed.ContentAction
import feed.getDisplayName
import app.feed.FeedItemAdapter
import org.json.JSONObject
import app.feed.sheet.FeedActionSheet
import com.google.android.gms.tasks.Tasks

class StoryLoaderFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws if it is read outside that
     * span.
     */
    private var bindingOrNull: StoryLoaderBinding? = null
    private val binding: StoryLoaderBinding
        get() = bindingOrNull!!
    /**
     * storyId and showHeader come from the arguments newInstance sets; a direct construction
     * leaves id 0.
     */
    private val storyId get() = arguments?.getInt("storyId") ?: 0
    /**
     * Defaults to true when there are no arguments or the key is absent.
     */
    private val showHeader get() = arguments?.getBoolean("showHeader", true) ?: true
    /**
     * Screen name passed to each ActionTracker so tap events are attributed to this story screen.
     */
    private val amplitudeScreen = AnalyticsEventName.ScreenDetailStory.amplitude

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bindingOrNull = StoryLoaderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bindingOrNull = null
    }

    override fun onResume() {
        super.onResume()
        // resource_id ties the screen view to the story being shown; it is 0 when no arguments
        // were set.
        val properties = JSONObject()
        properties.put("resource_id", storyId)
        ScreenTracker().track(AnalyticsEventName.ScreenDetailStory, properties)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starting state: only the loading indicator shows, and the header carries a loading title
        // until the story arrives.
        binding.run {
            loading.visibility = View.VISIBLE
            remedyView.visibility = View.GONE
            storyViewport.visibility = View.GONE
            header.title = getString(R.string.common_loading)
        }
        // The continuation checks the task's exception first and uses the story only when there is
        // none.
        StoryProvider().loadStory(id = storyId).continueWith { response ->
            binding.loading.visibility = View.GONE
            val error = response.exception
            if (error != null) {
                // A deleted story gets its own message; any other error falls back to the default
                // story error text.
                binding.remedyView.remedy = RemedyView.Remedy(
                    when (error) {
                        is ContentApi.StoryDeletedException -> R.string.error_deleted_post
                        else -> R.string.story_error_message_default
                    },
                    null,
                    null
                )
                binding.header.title = getString(R.string.edit_ride_group_something_went_wrong)
                binding.remedyView.visibility = View.VISIBLE
                // A failed task is returned so the continuation's own result stays failed; nothing
                // below runs.
                return@continueWith Tasks.forException<Nothing>(error)
            }
            val story = response.result!!
            // An unpublished story shows the deleted-post remedy while the header keeps its
            // loading title.
            if (!story.isPublished) {
                binding.remedyView.remedy = RemedyView.Remedy(R.string.error_deleted_post, null, null)
                binding.remedyView.visibility = View.VISIBLE
                return@continueWith Tasks.forException<Nothing>(response.exception!!)
            }
            val sharable = story.sharable
            // Sharing is offered only when the story exposes a sharable.
            if (sharable != null) binding.header.buttonLeftAction = (
                Header.HeaderActionButton(R.drawable.ic_baseline_share_24) {
                    track(AnalyticsEventName.TapShareButton)
                    sharable.share(requireContext(), AnalyticsEventName.ScreenDetailStory)
                }
            )
            // Messages get no menu button. The reply button set below replaces this one whenever
            // the story is replyable, so the right slot holds at most one action.
            if (story.type != ContentType.Message) binding.header.buttonRightAction = (
                Header.HeaderActionButton(R.drawable.ic_baseline_more_vert_24) {
                    track(AnalyticsEventName.TapMenuButton)
                    FeedActionSheet(
                        context = requireContext(),
                        feedable = story,
                        pageSource = AnalyticsEventName.ScreenDetailStory,
                        requestedItems = buildStoryItems(story)
                    ).show()
                }
            )
            val replyable = story.replyable
            if (replyable != null) binding.header.buttonRightAction = (
                Header.HeaderActionButton(R.drawable.ic_baseline_reply_24) {
                    track(AnalyticsEventName.TapReplyButton)
                    replyable.reply(
                        context = requireContext(),
                        subject = "re: ${story.quotableText}",
                        source = AnalyticsEventName.ScreenDetailStory
                    )
                }
            )
            binding.header.title = story.getPageTitle()
            // The viewport receives the activity's fragment manager before the story, and it
            // becomes visible only after a successful load.
            binding.storyViewport.apply {
                visibility = View.VISIBLE
                fragmentManager = requireActivity().supportFragmentManager
                this.story = story
            }
        }
    }

    /** Header title for the story; messages are prefixed with the inbox or sent label. */
    private fun FeedItemAdapter.getPageTitle(): String = when (type) {
        // Example: a replyable message gets the inbox tab label followed by the type name; one
        // without a replyable gets the sent tab label.
        ContentType.Message -> {
            val name = type.getDisplayName(requireContext())
            val label = if (replyable != null) R.string.user_messages_inbox_tab else R.string.user_messages_sent_tab
            "${requireContext().getString(label)} $name"
        }
        else -> type.getDisplayName(requireContext())
    }

    /** Actions for the story's menu sheet; some refresh the viewport when done. */
    private fun buildStoryItems(item: FeedItemAdapter): List<ContentAction> {
        // Like reassigns the viewport's story only when it succeeded and the story has reactions.
        // Bookmark and Follow reassign it on every callback. AddToMap, Unbookmark and Unlike do
        // not touch the viewport.
        return listOf(
            ContentAction.AddToMap { },
            ContentAction.Like { success ->
                if (success && item.reactions != null) binding.storyViewport.story = item
            },
            ContentAction.Bookmark { binding.storyViewport.story = item },
            ContentAction.Follow { binding.storyViewport.story = item },
            ContentAction.Unbookmark,
            ContentAction.Unlike
        )
    }

    private fun track(event: AnalyticsEventName) {
        val properties = JSONObject()
        properties.put("resource_id", storyId)
        // Each tap event carries the story id, matching the property onResume sends.
        ActionTracker(amplitudeScreen).track(event, properties)
    }

    companion object {
        fun newInstance(id: Int, showHeader: Boolean): StoryLoaderFragment {
            val fragment = StoryLoaderFragment()
            // In the arguments, so a fragment the system recreates loads the same story.
            fragment.arguments = bundleOf("storyId" to id, "showHeader" to showHeader)
            return fragment
        }
    }
}
