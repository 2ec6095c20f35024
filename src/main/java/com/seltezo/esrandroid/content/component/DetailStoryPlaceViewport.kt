/*
 * Shows a Mappable's place details: a localized category from its first marker, and an address
 * from an asynchronous reverse geocode. Unlike the other viewports, the setter stores null too.
 * The geocode callback compares the result's source with the current value, so late results for a
 * replaced mappable are dropped.
 */
package com.seltezo.esrandroid.content.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.databinding.ComponentDetailsPlaceBinding
import app.maps.reverseGeocodeMappable
import com.seltezo.esrandroid.content.actions.Mappable

class DetailStoryPlaceViewport : FrameLayout {
	private lateinit var binding: ComponentDetailsPlaceBinding
	var mappable: Mappable? = null
		set(value) {
			// The value is stored before the lookup starts. A pending callback for an earlier
			// value then fails the identity check, even if null was assigned.
			field = value
			value?.also { mappableNotNull ->
				val primaryMarker = mappableNotNull.getMarkers().firstOrNull()
				binding.categoryValue.visibility = if (primaryMarker == null) View.GONE else View.VISIBLE
				primaryMarker?.also { knownMarker ->
					binding.categoryValue.text = knownMarker.type.localized(context)
				}

				// The callback may run after another assignment. The reference check makes sure
				// only the latest mappable writes the address.
				mappableNotNull.reverseGeocodeMappable(context).addOnCompleteListener { geocodedTask ->
					if (mappable !== mappableNotNull) return@addOnCompleteListener
					// Only reserve space on-screen if we have geocode data to display
					if (geocodedTask.exception != null) {
						// A failed lookup collapses the address view instead of showing stale or
						// empty text.
						binding.addressValue.visibility = View.GONE
						return@addOnCompleteListener
					}

					// A blank address such as "" or "  " also hides the view, though the text is
					// still written.
					binding.addressValue.visibility = if (geocodedTask.result.isNotBlank()) View.VISIBLE else View.GONE
					binding.addressValue.text = geocodedTask.result
				}
			}
		}

	constructor(context: Context) : super(context) { initBinding(context, null) }
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initBinding(context, attrs) }
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initBinding(context, attrs) }

	private fun initBinding(context: Context, attrs: AttributeSet?) {
		val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		binding = ComponentDetailsPlaceBinding.inflate(inflater, this, true)
	}
}
