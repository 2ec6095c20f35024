/*
 * Shows a tinted icon with an optional count beside it, through a view binding that each
 * constructor inflates. Assigning iconValue pushes its icon, colour and count into that binding.
 */
package com.seltezo.esrandroid.content.component

import app.databinding.IconValuePairBinding
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

class IconValuePair: FrameLayout {
    data class IconValue(@DrawableRes val iconId: Int, @ColorInt val iconColor: Int, val count: Int?)

    private lateinit var binding: IconValuePairBinding

    /**
     * Assigning null is ignored, so both the field and the displayed icon keep their previous
     * values.
     */
    var iconValue: IconValue? = null
        set(newValue) {
            newValue?.let {
                field = newValue
                binding.icon.setImageDrawable(ContextCompat.getDrawable(context, it.iconId))
                binding.icon.setColorFilter(it.iconColor)
                // A null count hides the text; a count of 3 makes it visible and displays 3.
                binding.count.visibility = if (it.count == null) View.GONE else View.VISIBLE
                it.count?.let { count ->
                    binding.count.text = count.toString()
                }
            }
        }

    constructor(context: Context) : super(context) {
        inflateBinding(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateBinding(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateBinding(context, attrs)
    }

    /**
     * Attaches the inflated layout to this view; it must run before iconValue is set, since the
     * setter writes into the binding.
     */
    private fun inflateBinding(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = IconValuePairBinding.inflate(inflater, this, true)
    }
}
