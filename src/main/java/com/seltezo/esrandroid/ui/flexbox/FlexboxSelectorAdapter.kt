/*
 * Tag labels come in through setItems, and every selection change goes through selectIndex.
 * selectIndex stores the position, redraws every row and passes the index, or -1, to the callback.
 * Each row's click listener is set on binding and works out the next selection from the current
 * one.
 */
package com.seltezo.esrandroid.ui.flexbox

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R

/**
 * The tags of a TagSelectorView: one label a tag, a tap selects it. selectedItem is the selected
 * tag's position, -1 while none is. Without single selection a tap on the selected tag clears it;
 * with it, the selected tag stays until another is tapped.
 */
class FlexboxSelectorAdapter : RecyclerView.Adapter<FlexboxSelectorAdapter.TagHolder>() {

    class TagHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    private var items: List<String> = emptyList()
    private var singleSelection = false
    private var onItemSelected: ((Int) -> Unit)? = null

    /**
     * Only selectIndex changes this, and setItems leaves it as it is.
     */
    var selectedItem: Int = -1
        private set

    fun setItems(items: List<String>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setSingleSelection(singleSelection: Boolean) {
        this.singleSelection = singleSelection
    }

    fun setOnItemSelected(listener: (Int) -> Unit) {
        onItemSelected = listener
    }

    /**
     * Every row is rebound, so the row that was selected before gets its grey and black colours
     * back. The index is not range-checked.
     */
    fun selectIndex(index: Int) {
        selectedItem = index
        notifyDataSetChanged()
        onItemSelected?.invoke(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagHolder {
        // This gives 8dp of padding above and below and 16dp at the sides, so 16px and 32px at
        // density 2.0.
        val padding = (parent.resources.displayMetrics.density * 8).toInt()
        return TagHolder(TextView(parent.context).apply { setPadding(padding * 2, padding, padding * 2, padding) })
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: TagHolder, position: Int) {
        val selected = position == selectedItem
        val context = holder.label.context
        holder.label.text = items[position]
        holder.label.isSelected = selected
        holder.label.setBackgroundColor(ContextCompat.getColor(context, if (selected) R.color.brandBlue else R.color.light_grey))
        holder.label.setTextColor(ContextCompat.getColor(context, if (selected) R.color.white else R.color.black))
        holder.label.setOnClickListener {
            // The listener is captured when the row is bound, so it reads the row's current
            // position. That position is NO_POSITION while the row is being removed or is pending
            // an update.
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            // With selectedItem 2, tapping row 2 gives -1 without single selection. With single
            // selection it reselects 2, and the callback runs again.
            selectIndex(if (position == selectedItem && !singleSelection) -1 else position)
        }
    }
}
