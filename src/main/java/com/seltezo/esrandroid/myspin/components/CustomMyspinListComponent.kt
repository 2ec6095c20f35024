/*
 * A frame that stacks optional empty, error, loading and list views, each inflated from a layout
 * named by a styled attribute, and switches between them. The constructors that take attributes
 * inflate the views; callers then set the adapter and click listener on the list and toggle the
 * other views by state. The show methods set the message and hide the loading view, while the
 * list's visibility is never changed here.
 */
package com.seltezo.esrandroid.myspin.components

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.seltezo.esrandroid.R

class CustomMyspinListComponent : FrameLayout {
    private lateinit var loadingView: ProgressBar
    private lateinit var emptyView: LinearLayout
    private lateinit var errorView: LinearLayout
    private lateinit var listView: ListView
    private lateinit var errorMessage: TextView
    private lateinit var emptyListMessage: TextView
    private var loading: Boolean = false

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateViews(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defaultStyle: Int) : super(
        context,
        attrs,
        defaultStyle
    ) {
        inflateViews(attrs)
    }

    /**
     * An attribute that is not set yields -1, and its view is skipped, leaving that lateinit field
     * unset. Views are added as empty, error, loading, list, so in the frame each later one is
     * drawn above the earlier ones.
     */
    private fun inflateViews(attrs: AttributeSet?) {
        val inflater: LayoutInflater = LayoutInflater.from(getContext())
        val a: TypedArray = getContext().obtainStyledAttributes(
            attrs, R.styleable.CustomMySpinListComponent
        )
        var layoutId: Int =
            a.getResourceId(R.styleable.CustomMySpinListComponent_empty_view, -1)
        if (layoutId > -1) {
            emptyView = inflater.inflate(layoutId, this, false) as LinearLayout
            addView(emptyView, emptyView.getLayoutParams())
            // The empty and error layouts must contain TextViews with ids
            // default_empty_view_msg_tv and default_error_view_msg_tv, or the !! throws.
            emptyListMessage = emptyView.findViewById<TextView>(R.id.default_empty_view_msg_tv)!!
        }
        layoutId = a.getResourceId(R.styleable.CustomMySpinListComponent_error_view, -1)
        if (layoutId > -1) {
            errorView = inflater.inflate(layoutId, this, false) as LinearLayout
            addView(errorView, errorView.getLayoutParams())
            errorMessage = errorView.findViewById<TextView>(R.id.default_error_view_msg_tv)!!
        }
        layoutId = a.getResourceId(R.styleable.CustomMySpinListComponent_loading_view, -1)
        if (layoutId > -1) {
            loadingView = inflater.inflate(layoutId, this, false) as ProgressBar
            addView(loadingView)
        }
        layoutId = a.getResourceId(R.styleable.CustomMySpinListComponent_list_view, -1)
        if (layoutId > -1) {
            listView = inflater.inflate(layoutId, this, false) as ListView
            addView(listView, listView.getLayoutParams())
        }
        // Recycled once all four ids are read, as TypedArray requires.
        a.recycle()
    }

    fun hideErrorView() {
        // INVISIBLE keeps the error view's space in the layout, unlike GONE.
        errorView.setVisibility(INVISIBLE)
    }

    fun showEmptyView(message: String) {
        emptyListMessage.setText(message)
        emptyView.setVisibility(VISIBLE)
        loadingView.setVisibility(GONE)
    }

    fun showErrorView(message: String) {
        errorMessage.setText(message)
        errorView.setVisibility(VISIBLE)
        loadingView.setVisibility(GONE)
    }

    fun setListViewItemClickListener(listener: AdapterView.OnItemClickListener) {
        listView.setOnItemClickListener(listener)
    }

    /**
     * Hiding uses INVISIBLE, while showEmptyView and showErrorView use GONE, so the loading view
     * keeps its space only after setLoading(false).
     */
    fun setLoading(loading: Boolean) {
        loadingView.setVisibility(if (loading) VISIBLE else INVISIBLE)
        this.loading = loading
    }

    fun setupComponentList(listAdapter: BaseAdapter) {
        listView.setAdapter(listAdapter)
    }
}
