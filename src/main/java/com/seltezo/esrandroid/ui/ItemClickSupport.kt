/*
 * Routes item clicks and long clicks of a RecyclerView to one pair of listeners held per
 * RecyclerView. getOrCreate reuses the instance stored in the RecyclerView's tag, and the
 * constructor stores that tag and registers attachListener. A child view gets click handlers when
 * it attaches to the window, and only for listeners already set at that moment, so listeners
 * should be assigned before items attach. The handlers look up the view's holder to report its
 * adapter position.
 */
package com.seltezo.esrandroid.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R

class ItemClickSupport private constructor(private val recyclerView: RecyclerView)  {
    var itemClickListener: OnItemClickListener? = null
    var itemLongClickListener: OnItemLongClickListener? = null

    interface OnItemClickListener {
        fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View)
    }

    interface OnItemLongClickListener {
        fun onItemLongClicked(recyclerView: RecyclerView, position: Int, v: View): Boolean
    }

    private val attachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            // Views that attach while a listener is null get no handler for it, even if the
            // listener is set later.
            if (itemClickListener != null) {
                view.setOnClickListener { onClickAction(it) }
            }
            if (itemLongClickListener != null) {
                view.setOnLongClickListener { onLongClickAction(it) }
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
        }
    }

    private val onClickAction: (View) -> Unit = { v: View ->
        itemClickListener?.let { click ->
            val holder = recyclerView.getChildViewHolder(v)
            // Skips clicks while the holder has no adapter position.
            if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                click.onItemClicked(recyclerView, holder.adapterPosition, v)
            }
        }
    }

    private val onLongClickAction: (View) -> Boolean = { v: View ->
        when(val click = itemLongClickListener) {
            // Returning false leaves the long click unconsumed, so the view's normal handling
            // continues.
            null -> false
            else -> {
                val holder = recyclerView.getChildViewHolder(v)
                click.onItemLongClicked(recyclerView, holder.adapterPosition, v)
            }
        }
    }

    init {
        recyclerView.setTag(R.id.item_click_support, this)
        recyclerView.addOnChildAttachStateChangeListener(attachListener)
    }

    companion object ItemClickSupportProvider {
        fun getOrCreate(recyclerView: RecyclerView): ItemClickSupport {
            // The tag keeps one instance per RecyclerView, so repeated calls do not register more
            // attach listeners.
            val existingBridge = recyclerView.getTag(R.id.item_click_support)
            if (existingBridge is ItemClickSupport) {
                return existingBridge
            }
            return ItemClickSupport(recyclerView)
        }
    }
}
