/*
 * Shows an event's start time and optional end time, taken from an Attendable and formatted with
 * formatUtcDate. Setting a non-null attendable refreshes the views. Null is ignored, so the
 * earlier event's values stay on screen.
 */
package com.seltezo.esrandroid.content.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.databinding.ComponentDetailsEventBinding
import app.util.formatUtcDate
import com.seltezo.esrandroid.content.actions.Attendable

/**
 * A rudimentary View presenting additional Story-resolved event props
 * e.g. start time, end time. Reads its data from an Attendable
 */
class DetailStoryEventViewport : FrameLayout {
	private lateinit var binding: ComponentDetailsEventBinding
	var attendable: Attendable? = null
		set(event) {
			event?.also { source ->
				field = source
				// The start time is always written, so it is treated as required on every
				// Attendable.
				binding.startValue.text = source.starts.formatUtcDate()

				source.ends.also {
					// The whole end group collapses when ends is null, so no label is left without
					// a value.
					binding.endGroup.visibility = if (source.ends != null) View.VISIBLE else View.GONE
					// The end text is updated only when an end time exists; otherwise the old text
					// stays hidden in the collapsed group.
					it?.also { endTime -> binding.endValue.text = endTime.formatUtcDate() }
				}
			}
		}

	constructor(context: Context) : super(context) { initBinding(context, null) }
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initBinding(context, attrs) }
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initBinding(context, attrs) }

	private fun initBinding(context: Context, attrs: AttributeSet?) {
		val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		binding = ComponentDetailsEventBinding.inflate(inflater, this, true)
	}
}
