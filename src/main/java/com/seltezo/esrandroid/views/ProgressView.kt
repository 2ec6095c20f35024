/*
 * Renders one challenge's progress as an optional text label, a fraction or percentage label, and
 * a bar. Progress takes three sealed shapes: a completion flag, an integer count and a real-valued
 * amount. The count and amount shapes check their range when built. Setting either progress or
 * text calls updateViews, which redraws both from the current values, so they can be assigned in
 * any order.
 */
package com.seltezo.esrandroid.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.databinding.ItemGamingChallengeProgressViewBinding
import kotlin.properties.Delegates

class ProgressView : LinearLayout {
    sealed class Progress() {
        /**
         * Discrete and Continuous call this from their initializers. A negative max, or a value
         * outside 0..max, throws AssertionError at construction. A max of 0 with a value of 0
         * passes.
         */
        protected fun validate() {
            when (this) {
                is Conditional -> {}
                is Discrete -> {
                    if (max < 0) throw AssertionError("Max must be greater than 0. Actual: \$(max)")
                    if (value < 0 || max < value) throw AssertionError("Value must be between 0 and \$(max). Actual: \$(value)")
                }

                is Continuous -> {
                    if (max < 0.0) throw AssertionError("Max must be greater than 0. Actual: \$(max)")
                    if (value < 0.0 || max < value) throw AssertionError("Value must be between 0 and \$(max). Actual: \$(value)")
                }
            }
        }

        data class Conditional(val isCompleted: Boolean) : Progress()
        data class Discrete(val value: Int, val max: Int) : Progress() {
            init { validate() }
        }

        data class Continuous(val value: Double, val max: Double) : Progress() {
            init { validate() }
        }
    }

    var progress: Progress? by Delegates.observable<Progress?>(null) { _, _, _ ->
        updateViews()
    }
    var text: String? by Delegates.observable<String?>(null) { _, _, _ ->
        updateViews()
    }
    private lateinit var binding: ItemGamingChallengeProgressViewBinding

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context)?.let { inflater ->
            binding = ItemGamingChallengeProgressViewBinding.inflate(inflater, this, false)
            this.addView(binding.root)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context)?.let { inflater ->
            binding = ItemGamingChallengeProgressViewBinding.inflate(inflater, this, false)
            this.addView(binding.root)
        }
    }

    private fun updateViews() {
        // A null text hides the label but leaves its earlier text in place.
        binding.progressValue.visibility = when (text) {
            null -> GONE
            else -> VISIBLE
        }
        if (text != null) {
            binding.progressValue.text = text
        }

        when (val progress = progress) {
            is Progress.Conditional -> {
                binding.progressBar.visibility = VISIBLE
                // Only the completion mark is set here, and the bar's max and progress keep
                // whatever they held before.
                binding.progressPercentage.text = if (progress.isCompleted) "☑️" else ""
            }

            is Progress.Discrete -> {
                // Value 3 with max 10 reads 3/10. With value 0 the label still reads 0/10 while
                // the bar is hidden.
                binding.progressPercentage.text = "${progress.value}/${progress.max}"
                binding.progressBar.visibility = if (progress.value > 0) VISIBLE else GONE
                if (progress.value > 0) {
                    binding.progressBar.max = progress.max
                    binding.progressBar.progress = progress.value
                }
            }

            is Progress.Continuous -> {
                // Value 1.5 of max 3 gives 0.5, which is shown as 50%.
                val percentage = progress.value / progress.max
                binding.progressPercentage.text = String.format("%.0f%%", percentage * 100)
                binding.progressBar.visibility = if (progress.value > 0) VISIBLE else GONE
                if (progress.value > 0) {
                    // The bar takes whole numbers, so both ends are truncated. Max 2.5 with value
                    // 1.9 sets max 2 and progress 1.
                    binding.progressBar.max = progress.max.toInt()
                    binding.progressBar.progress = 0
                    binding.progressBar.progress = progress.value.toInt()
                }
            }

            else -> {}
        }
    }
}
