/*
 * Hosts a RecyclerView inside a LinearLayout and lets a caller attach any adapter, shown through a
 * flexbox layout manager as start-aligned rows.
 */
package com.seltezo.esrandroid.ui.flexbox

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

class TagSelectorView : LinearLayout {
    private lateinit var recyclerView: RecyclerView

    constructor(context: Context?) : super(context)
    /**
     * Only this constructor inflates the layout and sets recyclerView; the root is inflated
     * unattached and then added as this view's child.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val inflater: LayoutInflater? = LayoutInflater.from(context)
        if (inflater != null) {
            val view = inflater.inflate(R.layout.component_vertical_recyclerview, this, false)
            recyclerView = view.findViewById(R.id.recylerView)
            addView(view)
        }
    }

    /**
     * Needs the attribute constructor to have run, since it reads recyclerView; each call installs
     * a new FlexboxLayoutManager and replaces the adapter.
     */
    internal fun setupComponentList(listAdapter: RecyclerView.Adapter<*>) {
        val flexboxLayoutManager = FlexboxLayoutManager(context)

        flexboxLayoutManager.also {
            it.flexDirection = FlexDirection.ROW
            it.justifyContent = JustifyContent.FLEX_START
        }

        recyclerView.layoutManager = flexboxLayoutManager
        recyclerView.adapter = listAdapter
    }
}
