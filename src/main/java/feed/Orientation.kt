package feed

import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.AppResources

/**
 * Configuration for feed item orientation and layout.
 * Controls visual presentation direction of feed cards.
 */
enum class Orientation {
    Horizontal,
    Vertical;

    /**
     * Each orientation pairs a layout with a matching RecyclerView direction; change both
     * together.
     */
    val layout: Int
        get() = when (this) {
            Horizontal -> AppResources.layout.component_explore_feed_horizontal
            Vertical -> AppResources.layout.component_explore_feed
        }

    val layoutDirection: Int
        get() = when (this) {
            Horizontal -> RecyclerView.HORIZONTAL
            Vertical -> RecyclerView.VERTICAL
        }
}
