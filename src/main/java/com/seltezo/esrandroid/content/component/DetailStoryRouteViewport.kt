/*
 * Shows a route's distance and duration in two text views of an inflated layout. Every constructor
 * inflates the binding first, so it is ready before anything assigns `mappable`. The setter reads
 * `getDescriptor2()` and fills each value that is present. A value that is absent has its view
 * hidden instead.
 */
package com.seltezo.esrandroid.content.component

import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.databinding.ComponentDetailsRouteBinding
import app.future.Seconds
import app.future.getDistanceAbbr
import app.util.toKmOrMiles
import com.seltezo.esrandroid.content.actions.Mappable
import java.util.Locale

class DetailStoryRouteViewport : FrameLayout {

    private lateinit var binding: ComponentDetailsRouteBinding

    /**
     * Assigning null does nothing: the stored route and the text already shown keep their previous
     * values.
     */
    var mappable: Mappable? = null
        set(route) {
            if (route != null) {
                field = route
                val distance = route.getDescriptor2()?.distance
                // Visibility and text are decided separately but from the same null check, so a
                // hidden view keeps whatever text it had before.
                binding.distanceValue.visibility = if (route.getDescriptor2()?.distance != null) { View.VISIBLE } else { View.GONE }
                if (distance != null) {
                    // The converted value is printed with one decimal in the default locale, so
                    // 12.345 shows as "12.3" followed by the unit abbreviation.
                    binding.distanceValue.text = String.format(Locale.getDefault(), "%.1f %s", (distance.toLong().toKmOrMiles(2)), getDistanceAbbr())
                }

                val duration = route.getDescriptor2()?.duration
                binding.durationValue.visibility = if (route.getDescriptor2()?.duration != null) { View.VISIBLE } else { View.GONE }
                if (duration != null) {
                    // The duration is truncated to a Long before being wrapped in `Seconds` and
                    // rendered as a clock string.
                    binding.durationValue.text = Seconds(duration.toLong()).toClockString()
                }
            }
        }


    constructor(context: android.content.Context): super(context) {
        inflateBinding(context, null)
    }
    constructor(context: android.content.Context, attrs: AttributeSet?): super(context, attrs) {
        inflateBinding(context, attrs)
    }
    constructor(context: android.content.Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        inflateBinding(context, attrs)
    }

    private fun inflateBinding(context: android.content.Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE) as android.view.LayoutInflater
        // Passing true attaches the inflated layout as this view's only child.
        binding = ComponentDetailsRouteBinding.inflate(inflater, this, true)
    }

}
