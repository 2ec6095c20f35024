/*
 * Fills a bike details layout from a Rideable. Assigning a non-null rideable writes make and
 * model, then shows or hides the year and colour rows depending on whether each value is null.
 * Every constructor inflates the binding first, so the setter can use it. Assigning null leaves
 * both the stored value and the views unchanged.
 */
package com.seltezo.esrandroid.content.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.databinding.ComponentDetailsBikeBinding
import com.seltezo.esrandroid.content.actions.Rideable

/**
 * A rudimentary View presenting additional Story-resolved bike props
 * e.g. make, model, year, color. Reads its data from a Rideable
 */
class DetailStoryBikeViewport : FrameLayout {
	private lateinit var binding: ComponentDetailsBikeBinding
	var rideable: Rideable? = null
		set(bike) {
			// A null bike skips the whole block, so the previous bike stays stored and on screen.
			bike?.also { source ->
				field = source
				binding.makeValue.text = source.make
				binding.modelValue.text = source.model

				// Year can be unspecified for bikes
				source.year.also {
					// The label and value are hidden together, so a bike with no year shows no
					// empty "year" label.
					listOf(binding.yearValue, binding.yearLabel).forEach { field ->
						field.visibility = if (source.year != null) View.VISIBLE else View.GONE
					}

					// Text is written only when a year exists; the hidden value view keeps
					// whatever text it had before.
					it?.also { customYear ->
						binding.yearValue.text = "$customYear"
					}
				}

				// Color can be unspecified for bikes
				source.color.also {
					// Works the same way as the year row: both views go when colour is null.
					listOf(binding.colorValue, binding.colorLabel).forEach { field ->
						field.visibility = if (source.color != null) View.VISIBLE else View.GONE
					}

					it?.also { customColor ->
						binding.colorValue.text = "$customColor"
					}
				}
			}
		}

	constructor(context: Context) : super(context) { initBinding(context, null) }
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initBinding(context, attrs) }
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initBinding(context, attrs) }

	private fun initBinding(context: Context, attrs: AttributeSet?) {
		val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		// Attaching to this FrameLayout makes the inflated layout its only child.
		binding = ComponentDetailsBikeBinding.inflate(inflater, this, true)
	}
}
