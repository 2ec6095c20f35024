/*
 * Bundles the explore feed provider, a FeedStyle and an optional item-click callback. itemClicked
 * may be null, so callers must check it before invoking it.
 */
package app.feed

import com.seltezo.esrandroid.content.ExploreFeedProvider
import com.seltezo.esrandroid.content.viewmodel.FeedItemViewModel

data class FeedManagerConfig(
    val feedProvider: ExploreFeedProvider,
    val style : FeedStyle,
    val itemClicked: ((FeedItemViewModel) -> Unit)?
) {


    override fun toString(): String {
        return "FeedMangerConfig(feedProvider=$feedProvider, style=$style, itemClicked=$itemClicked)"
    }

}
