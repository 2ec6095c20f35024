/*
 * Applies the same app-bar-driven slide to a FloatingActionButton. Here the travel comes from the
 * button's laid-out height plus its CoordinatorLayout bottom margin, so it follows the button's
 * actual size.
 */
package com.seltezo.esrandroid.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.seltezo.esrandroid.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ScrollingFabBehavior(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<FloatingActionButton>(context, attrs) {

    private val actionBarSize = getActionBarSize(context)

    override fun layoutDependsOn(parent: CoordinatorLayout, child: FloatingActionButton, dependency: View): Boolean {
        return super.layoutDependsOn(parent, child, dependency) || dependency is AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: FloatingActionButton, dependency: View): Boolean {
        if (dependency is AppBarLayout) {
            // The cast requires the FAB to be a direct CoordinatorLayout child, and the height is
            // 0 before the first layout pass.
            val fabBottomMargin = (child.layoutParams as CoordinatorLayout.LayoutParams).bottomMargin
            val distanceToScroll = child.height + fabBottomMargin
            val ratio = dependency.y / actionBarSize
            val newTranslationY = -distanceToScroll * ratio
            child.translationY = newTranslationY
        }
        // Returning true reports that the child's position changed.
        return true
    }

    companion object ActionBarSizeReader {
        fun getActionBarSize(context: Context): Int {
            val array = context.theme.obtainStyledAttributes(intArrayOf(R.attr.actionBarSize))
            val size = array.getDimension(0, 0.toFloat()).toInt()
            array.recycle()
            return size
        }
    }
}
