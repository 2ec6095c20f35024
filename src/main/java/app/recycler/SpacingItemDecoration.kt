package app.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts horizontalSpace pixels to the left and right of each item of a vertical list and
 * verticalSpace pixels between the items.
 */
class SpacingItemDecoration(private val horizontalSpace: Int, private val verticalSpace: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = horizontalSpace
        outRect.right = horizontalSpace
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = verticalSpace
        }
    }
}
