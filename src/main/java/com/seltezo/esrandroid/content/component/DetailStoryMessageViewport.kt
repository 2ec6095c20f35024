/*
 * Shows a message's recipients as a single comma-separated line. Only non-null lists are stored
 * and rendered.
 */
package com.seltezo.esrandroid.content.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.databinding.ComponentDetailsMessageBinding

/**
 * A rudimentary View presenting additional StoryMessage props
 * e.g. recipient groups
 */
class DetailStoryMessageViewport : FrameLayout {
	private lateinit var binding: ComponentDetailsMessageBinding
	var messageRecipients: ArrayList<String>? = null
		set(messageRecipients) {
			// Null is ignored, so the previous recipients stay stored and displayed.
			messageRecipients?.also { messages ->
				field = messages
				// For example, ["Riders", "Admins"] becomes "Riders, Admins". An empty list gives
				// empty text.
				binding.recipients.text = messages.joinToString(", ")
			}
		}

	constructor(context: Context) : super(context) { initBinding(context, null) }
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initBinding(context, attrs) }
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initBinding(context, attrs) }

	private fun initBinding(context: Context, attrs: AttributeSet?) {
		val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		binding = ComponentDetailsMessageBinding.inflate(inflater, this, true)
	}
}
