package adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * One section of an [AdapterBuilder]: a header row when the config names a header layout,
 * followed by [getItemCount] rows. The views are inflated by the builder from the config's
 * layouts and handed to the create methods.
 */
abstract class BaseRecyclerAdapter(val config: AdapterConfig) {

    val hasHeader: Boolean
        get() = config.headerLayout != null

    abstract fun getItemCount(): Int

    open fun onCreateHeaderViewHolder(view: View): RecyclerView.ViewHolder =
        throw UnsupportedOperationException("${javaClass.simpleName} has no header")

    open fun onBindHeader(holder: RecyclerView.ViewHolder) {}

    open fun onCreateItemViewHolder(view: View): RecyclerView.ViewHolder = onCreateViewHolder(view)

    open fun onBindItem(holder: RecyclerView.ViewHolder, position: Int) = onBindViewHolder(holder, position)

    /** Row holder for sections written with the short names; [onCreateItemViewHolder] calls it. */
    open fun onCreateViewHolder(view: View): RecyclerView.ViewHolder =
        throw UnsupportedOperationException("${javaClass.simpleName} creates no rows")

    /** Row binding for sections written with the short names; [onBindItem] calls it. */
    open fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}
