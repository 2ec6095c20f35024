/*
 * Shows a mutable list of feed item view models in a RecyclerView, sorting each item into one of
 * four item kinds by its content type. getItemViewType turns the content type into a FeedItemType
 * ordinal, onCreateViewHolder turns that ordinal back into a kind and inflates a holder in the
 * style fixed by CardConfig, and onBindViewHolder switches on the content type again and casts the
 * holder to match. Image story cards get a menu callback that opens an action sheet and logs the
 * tap. The bookmark action can remove rows from the shared list.
 */
package com.seltezo.esrandroid.content.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.databinding.CommentHolderBinding
import app.databinding.FeedContentImageCardBinding
import app.databinding.FeedContentListCardBinding
import app.databinding.MessageHolderBinding
import app.databinding.UserFollowCardBinding
import app.feed.sheet.FeedActionSheet
import app.util.loadAvatarWithBorder
import app.util.formatLocalized
import app.util.renderMarkdown
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.content.enumerations.ContentType
import com.seltezo.esrandroid.content.viewholder.FeedItemViewHolder as ContentImageCardViewHolder
import com.seltezo.esrandroid.content.viewholder.ContentListViewHolder as ContentListCardViewHolder
import com.seltezo.esrandroid.content.viewholder.UserCardViewHolder
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel
import feed.ContentAction
import feed.FeedSource
import feed.toAnalyticsSource
import org.json.JSONObject

/**
 * The feedables list is held by reference, not copied, so removals made by the bookmark action
 * also change the caller's ArrayList.
 */
class FeedAdapter(
    private val feedName: FeedSource,
    private val feedables: ArrayList<FeedItemViewModel>,
    private val cardConfig: CardConfig,
    private val hideAuthorCell: Boolean
) :
    RecyclerView.Adapter<ViewHolder>() {

    /**
     * The ordinals serve as RecyclerView view types. Both directions use the same values() array,
     * so the mapping holds as long as fromOrdinal only receives ordinals that getItemViewType
     * produced.
     */
    private enum class FeedItemType {
        User, Story, Comment, Message;

        companion object {
            /**
             * Any ordinal outside 0 until values().size makes the array index throw.
             */
            fun fromOrdinal(ordinal: Int): FeedItemType {
                return values()[ordinal]
            }
        }
    }

    enum class UserCardStyle {
        Follow
    }

    enum class StoryCardStyle {
        Image, NearbyList
    }

    /**
     * Both styles are vals on a val field, so the holder class chosen at creation is always the
     * one the bind casts expect. A null itemClicked is still passed on to the story holders.
     */
    data class CardConfig(
        val storyCardStyle: StoryCardStyle,
        val userCardStyle: UserCardStyle,
        val hideUserCell: Boolean,
        val itemClicked: ((item: FeedItemViewModel) -> Unit)?
    )

    override fun getItemCount(): Int = feedables.size

    /**
     * For example, a Comment item maps to FeedItemType.Comment, whose ordinal is 2 because the
     * declared order is User, Story, Comment, Message. Any content type not matched explicitly
     * falls to Story, ordinal 1.
     */
    override fun getItemViewType(position: Int): Int =
        mapFeedItemType(feedables[position].contentType).ordinal

    /**
     * Each cast here depends on mapFeedItemType and this when splitting content types the same
     * way. If a type were routed differently in one of them, the cast would throw
     * ClassCastException.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemData = feedables[position]
        when (itemData.contentType) {
            ContentType.Comment -> (holder as CommentViewHolder).bindComment(itemData)
            ContentType.Message -> (holder as MessageViewHolder).bindMessage(itemData)
            ContentType.User -> bindUserCard(holder, itemData)
            else -> {
                bindStoryCard(cardConfig.storyCardStyle, holder, itemData)
            }
        }
    }

    private fun bindUserCard(holder: ViewHolder, user: FeedItemViewModel) {
        when (cardConfig.userCardStyle) {
            UserCardStyle.Follow -> (holder as UserCardViewHolder).bind(user)
        }
    }

    private fun bindStoryCard(
        style: StoryCardStyle,
        holder: ViewHolder,
        story: FeedItemViewModel
    ) {
        when (style) {
            // The click listener is set again on every bind, so a recycled holder always carries
            // this adapter's callback.
            StoryCardStyle.Image -> (holder as ContentImageCardViewHolder).also {
                it.bind(story)
                it.setStoryClickListener(cardConfig.itemClicked)
            }
            StoryCardStyle.NearbyList -> (holder as ContentListCardViewHolder).also {
                it.bind(story)
                it.setStoryClickListener(cardConfig.itemClicked)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        when (FeedItemType.fromOrdinal(viewType)) {
            FeedItemType.Comment -> createCommentViewHolder(parent)
            // The analytics source passed here is what the message holder hands to open when its
            // row is tapped.
            FeedItemType.Message -> createMessageViewHolder(parent, feedName.toAnalyticsSource())
            FeedItemType.Story -> createStoryViewHolder(
                cardConfig.storyCardStyle,
                parent,
                hideAuthorCell,
                feedName.toAnalyticsSource()
            )
            FeedItemType.User -> createUserViewHolder(cardConfig.userCardStyle, parent)
        }

    private fun createCommentViewHolder(parent: ViewGroup): ViewHolder {
        val binding = CommentHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CommentViewHolder(binding)
    }

    private fun createStoryViewHolder(
        style: StoryCardStyle,
        parent: ViewGroup,
        hideAuthorCell: Boolean,
        source: AnalyticsEventName
    ): ViewHolder = when (style) {
        // The lambda runs when the holder reports a menu tap for an index. It reads feedables at
        // that moment, builds the sheet with actions tied to the same index, logs TapMenuButton,
        // and only then shows the sheet.
        StoryCardStyle.Image -> ContentImageCardViewHolder(
            FeedContentImageCardBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            hideAuthorCell,
            source
        ) { index: Int ->
            val feedItem = feedables[index]
            val feedActionSheet =
                FeedActionSheet(
                    parent.context,
                    feedItem,
                    feedName.toAnalyticsSource(),
                    createActions(index)
                )

            // The event carries the item's id as "resource_id" and the API name of its content
            // type as "ctype".
            val actionProperties = JSONObject()
            actionProperties.put("resource_id", feedItem.id)
            actionProperties.put("ctype", feedItem.contentType.apiName)

            ActionEvent(feedName.toAnalyticsSource().amplitude).track(
                AnalyticsEventName.TapMenuButton,
                actionProperties
            )
            feedActionSheet.show()
        }
        // List cards get only the analytics source. They receive neither the menu callback nor
        // hideAuthorCell.
        StoryCardStyle.NearbyList -> ContentListCardViewHolder(
            FeedContentListCardBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            source
        )
    }

    private fun createUserViewHolder(style: UserCardStyle, parent: ViewGroup): ViewHolder =
        when (style) {
            UserCardStyle.Follow -> UserCardViewHolder(
                UserFollowCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                feedName.toAnalyticsSource()
            )
        }

    private fun mapFeedItemType(contentType: ContentType): FeedItemType =
        when (contentType) {
            ContentType.Comment -> FeedItemType.Comment
            ContentType.Message -> FeedItemType.Message
            ContentType.User -> FeedItemType.User
            else -> FeedItemType.Story
        }

    /**
     * The Like and Bookmark callbacks capture the position, so each refresh or removal targets the
     * row the menu was opened for. Every other action gets an empty callback or none.
     */
    private fun createActions(position: Int): List<ContentAction> {
        val addToMap = ContentAction.AddToMap { }
        val shareExternally = ContentAction.Share
        // The row is refreshed only when the item has a likeable part.
        val likeStory = ContentAction.Like { _ ->
            feedables[position].likeable?.let {
                notifyItemChanged(position)
            }
        }
        // A missing bookmarkable counts as bookmarked, so in the garage feed such an item is never
        // removed. Outside that feed the row is always just refreshed.
        val bookmarkStory = ContentAction.Bookmark { _ ->
            val wasBookmarked = feedables[position].bookmarkable?.isBookmarked ?: true
            // In the garage feed an unbookmarked story leaves the list
            if (feedName is FeedSource.UserGarage) {
                if (!wasBookmarked) {
                    // The item is removed from the list before the notification, so the count
                    // RecyclerView reads afterwards is already one smaller.
                    feedables.removeAt(position)
                    notifyItemRemoved(position)
                }
            } else {
                notifyItemChanged(position)
            }
        }
        val followAuthor = ContentAction.Follow { }
        val unfollowAuthor = ContentAction.Unfollow
        val unbookmarkStory = ContentAction.Unbookmark
        val unlikeStory = ContentAction.Unlike

        return listOf(
            addToMap,
            shareExternally,
            likeStory,
            bookmarkStory,
            followAuthor,
            unfollowAuthor,
            unbookmarkStory,
            unlikeStory
        )
    }

    private fun createMessageViewHolder(parent: ViewGroup, source: AnalyticsEventName): ViewHolder {
        val binding = MessageHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MessageViewHolder(binding, source)
    }

    private class MessageViewHolder(
        private val binding: MessageHolderBinding,
        private val source: AnalyticsEventName
    ) :
        ViewHolder(binding.root) {

        private var currentMessage: FeedItemViewModel? = null

        /**
         * A null message returns at once, leaving the holder's views as they were last bound.
         */
        fun bindMessage(newMessage: FeedItemViewModel?) {
            newMessage?.let { message ->
                currentMessage = message
                // Without a viewable part the listener is cleared, so a recycled row cannot open
                // the previous message. A tap sets unread to false before opening, and the
                // indicator only reflects that on the next bind.
                message.viewable?.apply {
                    binding.root.setOnClickListener {
                        message.unread = false
                        open(binding.root.context, source)
                    }
                } ?: binding.root.setOnClickListener(null)
                val messageIsUnread = message.unread
                // The net result is that the indicator is visible only when unread is true. Both
                // null and false leave it GONE.
                binding.unreadIndicator.visibility =
                    if (message.unread != null) View.VISIBLE else View.GONE
                messageIsUnread?.let {
                    binding.unreadIndicator.visibility = if (!it) View.GONE else View.VISIBLE
                }
                val avatarUrl = message.author?.avatar
                // INVISIBLE rather than GONE keeps the avatar's space in the layout. The image
                // loads only when a URL exists.
                binding.avatar.visibility =
                    if (message.author?.avatar == null) View.INVISIBLE else View.VISIBLE
                avatarUrl?.apply {
                    binding.avatar.loadAvatarWithBorder(this)
                }
                var author: String? = null
                // When a replyable part exists, the label is the compose_message_to string
                // followed by the recipient. Otherwise it is the author's username, and it stays
                // null when there is no author.
                message.replyable?.let { replyable ->
                    author = String.format(
                        "%s %s",
                        binding.root.context.getString(R.string.compose_message_to),
                        replyable.recipient
                    )
                } ?: run {
                    author = message.author?.username
                }

                // A null label hides the author view. The text is set only when a label exists.
                author.apply {
                    binding.author.visibility = if (this == null) View.GONE else View.VISIBLE
                }
                author?.apply {
                    binding.author.text = this
                }

                binding.date.text = message.created.formatLocalized(binding.root.context)

                // Title and subtitle are set every time, even when null, so a recycled row never
                // shows the previous message's text.
                binding.subject.text = message.title

                binding.summary.text = message.subtitle
            }

        }


    }

    private class CommentViewHolder(
        private val binding: CommentHolderBinding
    ) : ViewHolder(binding.root) {

        private var currentComment: FeedItemViewModel? = null

        fun bindComment(newComment: FeedItemViewModel?) {
            newComment?.let { comment ->
                currentComment = comment
                // With an author, the avatar and name are shown and tapping the name calls the
                // author's showProfile. Without one, all three are reset, so a recycled row drops
                // the previous comment's author and click target.
                comment.author?.apply {
                    binding.avatar.visibility = View.VISIBLE
                    binding.avatar.loadAvatarWithBorder(url = avatar)

                    binding.username.text = username

                    binding.username.setOnClickListener {
                        showProfile(binding.root.context)
                    }
                } ?: run {
                    binding.avatar.visibility = View.INVISIBLE
                    binding.username.text = ""
                    binding.username.setOnClickListener(null)
                }
                binding.publishDate.text = comment.created.formatLocalized(binding.root.context)
                // A null subtitle is rendered as an empty string, which replaces whatever the
                // recycled view showed before.
                binding.comment.renderMarkdown(comment.subtitle ?: "")
            }
        }
    }

}
