/*
 * Immutable set of feed display options: card config, scroll orientation, remedies for the empty
 * and error states, and a snap flag.
 */
package app.feed

import com.seltezo.esrandroid.content.adapter.FeedAdapter
import com.seltezo.esrandroid.uicomponents.remedy.RemedyView
import feed.Orientation

data class FeedStyle(
    val cardConfig: FeedAdapter.CardConfig,
    val scrollDirection : Orientation,
    val emptyRemedy : RemedyView.Remedy,
    val errorRemedy : RemedyView.Remedy,
    val snap : Boolean
) {

}
