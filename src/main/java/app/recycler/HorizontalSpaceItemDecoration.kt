package app.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts horizontalSpace pixels between the items of a horizontal list and verticalSpace pixels
 * above and below each.
 */
class HorizontalSpaceItemDecoration(private val horizontalSpace: Int, private val verticalSpace: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The first item keeps its left edge; every other item is spaced from the one before.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = horizontalSpace
        }
        outRect.top = verticalSpace
        outRect.bottom = verticalSpace
    }
}
