/*
 * Slides a FrameLayout down out of view as the AppBarLayout scrolls up, in proportion to how far
 * the bar has moved. CoordinatorLayout calls layoutDependsOn to link the frame to the app bar,
 * then calls onDependentViewChanged whenever the bar moves. The travel distance comes from the
 * fab_height and fab_bottom_margin dimension resources, not from the child's measured size.
 */
package com.seltezo.esrandroid.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.seltezo.esrandroid.R
import com.google.android.material.appbar.AppBarLayout

class ScrollingBottomBehavior(private val context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<FrameLayout>(context, attrs) {

    private val actionBarSize = getActionBarSize(context)

    override fun layoutDependsOn(parent: CoordinatorLayout,
                                 child: FrameLayout,
                                 dependency: View): Boolean {
        return super.layoutDependsOn(parent, child, dependency) || dependency is AppBarLayout
    }

    override fun onDependentViewChanged(
            parent: CoordinatorLayout, child: FrameLayout, dependency: View): Boolean {
        if (dependency is AppBarLayout) {
            val fabBottomMargin = context.resources.getDimension(R.dimen.fab_bottom_margin).toInt()
            val distanceToScroll = context.resources.getDimension(R.dimen.fab_height).toInt() + fabBottomMargin
            // Example: with a 56px action bar and the bar at y = -28, ratio is -0.5, so 72px of
            // travel moves the child 36px down; at y = -56 it moves the full 72px.
            val ratio = dependency.y / actionBarSize
            val newTranslationY = -distanceToScroll * ratio
            child.translationY = newTranslationY
        }
        return true
    }

    companion object ActionBarSizeReader {
        /**
         * Reads the theme's actionBarSize in pixels, or 0 if it is unset, and recycles the
         * TypedArray after reading.
         */
        fun getActionBarSize(context: Context): Int {
            val array = context.theme.obtainStyledAttributes(intArrayOf(R.attr.actionBarSize))
            val size = array.getDimension(0, 0.toFloat()).toInt()
            array.recycle()
            return size
        }
    }
}
