package feed

import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R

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
            Horizontal -> R.layout.component_explore_feed_horizontal
            Vertical -> R.layout.component_explore_feed
        }

    val layoutDirection: Int
        get() = when (this) {
            Horizontal -> RecyclerView.HORIZONTAL
            Vertical -> RecyclerView.VERTICAL
        }
}
