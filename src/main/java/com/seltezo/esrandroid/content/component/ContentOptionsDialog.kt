package com.seltezo.esrandroid.content.component

import android.content.Context
import app.analytics.AnalyticsEventName
import app.feed.sheet.FeedActionSheet
import com.seltezo.esrandroid.content.actions.ContentCardAction
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel
import com.seltezo.esrandroid.mapping.model.ContentMappable

/**
 * The options sheet of an older content card: the current FeedActionSheet over the card's feed
 * item, with the card's actions where it gives them (else the sheet's own).
 */
class ContentOptionsDialog(
    context: Context,
    feedItem: FeedItemViewModel,
    screen: AnalyticsEventName,
    actions: List<ContentCardAction>? = null
) {
    private val sheet = FeedActionSheet(context, feedItem, screen, actions?.mapNotNull { it.toContentAction() })

    constructor(context: Context, card: ContentMappable, screen: AnalyticsEventName, actions: List<ContentCardAction>? = null) :
        this(context, card.feedItem(), screen, actions)

    fun show() = sheet.show()
}
