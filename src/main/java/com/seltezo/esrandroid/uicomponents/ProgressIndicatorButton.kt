/*
 * Provides a ConstraintLayout control that shows a progress indicator and a pulsing background.
 * Every constructor builds the same endless fade animation and then inflates the binding. The
 * progress setter hides the indicator for null and otherwise stores the value clamped to 0..100.
 * The active setter starts the fade on the background view or clears it. Both setters use the
 * binding, so they only work once a constructor has finished.
 */
package com.seltezo.esrandroid.uicomponents

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.ComponentProgressIndicatorButtonBinding

class ProgressIndicatorButton: ConstraintLayout {

    private lateinit var binding: ComponentProgressIndicatorButtonBinding
    /**
     * Built once per instance in every constructor, and reused each time active becomes true.
     */
    private val animation: AlphaAnimation

    /**
     * The initial 0 only sets the backing field. The setter, and so the visibility change, does
     * not run until the property is assigned.
     */
    var progress: Int? = 0
    set(update) {
        // Null hides the indicator with GONE and returns early, so the stored field keeps its
        // previous value.
        binding.progress.visibility = if (update == null) {
            GONE
        } else {
            VISIBLE
        }

        if (update == null) {
            return
        }

        // Clamps the value to 0..100, so 150 is stored as 100 and -5 as 0.
        val newProgress = when {
            update < 0 -> {
                0
            }
            update > 100 -> {
                100
            }
            else -> {
                update
            }
        }

        field = newProgress

        // set progress indicator value
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The two-argument setProgress call is available only from Android N. Older versions
            // fall back to assigning the plain property.
            binding.progress.setProgress(update, true)
        } else {
            binding.progress.progress = update
        }
    }

    /**
     * False by default. Setting true starts the shared animation on the background view, and
     * setting false clears it.
     */
    var active = false
        set(isActive) {
            field = isActive

            val background = binding.background

            if (isActive) {
                background.startAnimation(animation)
            } else {
                background.clearAnimation()
            }
        }

    constructor(context: Context) : super(context) {
        // Fades alpha from 1 to 0 in 200 ms, then reverses. It repeats forever, so one full fade
        // out and back in takes 400 ms.
        animation = AlphaAnimation(1.0f, 0.0f).apply {
            duration = 200
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
        }

        inflateBinding(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        animation = AlphaAnimation(1.0f, 0.0f).apply {
            duration = 200
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
        }

        inflateBinding(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) {
        animation = AlphaAnimation(1.0f, 0.0f).apply {
            duration = 200
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
        }

        inflateBinding(context, attrs)
    }

    /**
     * Attaches the inflated layout to this view and keeps the binding, which both property setters
     * depend on.
     */
    private fun inflateBinding(context: Context, attributeSet: AttributeSet?): ComponentProgressIndicatorButtonBinding {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = ComponentProgressIndicatorButtonBinding.inflate(inflater, this, true)
        return binding
    }
}
