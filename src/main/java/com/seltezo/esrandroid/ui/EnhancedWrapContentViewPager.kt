/*
 * A ViewPager that, once contentView holds a view, sizes its own height to that view's natural
 * height instead of using the height spec from its parent.
 */
package com.seltezo.esrandroid.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class EnhancedWrapContentViewPager : ViewPager {
    private var contentView: View? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var finalHeightMeasureSpec = heightMeasureSpec
        try {
            val content = contentView
            if (content != null) {
                // Measuring with an UNSPECIFIED height lets the content report its natural height,
                // which is then imposed as an EXACTLY spec; if anything throws, the incoming spec
                // is kept.
                content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                finalHeightMeasureSpec = MeasureSpec.makeMeasureSpec(content.measuredHeight, MeasureSpec.EXACTLY)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onMeasure(widthMeasureSpec, finalHeightMeasureSpec)
    }
}
