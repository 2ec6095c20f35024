/*
 * Renders one walkthrough slide. newInstance stores the SlideData as JSON under the "slide"
 * argument. onCreateView decodes it, loads the image drawable and the title and body strings from
 * their resource ids, and applies each optional text size only when it is set. If the argument is
 * absent, the views keep whatever the layout gives them.
 */
package com.seltezo.esrandroid.uicomponents.waklthrough.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.uicomponents.waklthrough.SlideData
import kotlinx.serialization.json.Json

class WalkthroughSlideFragment(): Fragment() {

    private lateinit var image: ImageView
    private lateinit var title: TextView
    private lateinit var body: TextView

    companion object {
        /**
         * Argument key shared by newInstance when writing and onCreateView when reading.
         */
        private val slideKey = "slide"

        // Creates an instance of the walkthrough slide fragment setting required fields & bundle arguments
        fun newInstance(slide: SlideData): WalkthroughSlideFragment {
            val args = Bundle().apply {
                putString(slideKey, Json.encodeToString(SlideData.serializer(), slide))
            }
            return WalkthroughSlideFragment().apply { arguments = args }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = inflater.inflate(R.layout.fragment_walkthrough_slide, container, false) as ViewGroup

        image = layout.findViewById(R.id.slide_image)
        title = layout.findViewById(R.id.slide_title)
        body = layout.findViewById(R.id.slide_body)

        // Inside this block `this` is the JSON string; a missing argument yields null and the
        // whole block is skipped.
        requireArguments().getString(slideKey)?.apply {
            val slideData = Json.decodeFromString(SlideData.serializer(), this)

            image.setImageDrawable(ContextCompat.getDrawable(requireContext(), slideData.imageResId))
            title.text = getString(slideData.titleResId)
            body.text = getString(slideData.bodyResId)

            // A null size keeps the layout's own size; otherwise unit is passed through as the
            // TypedValue unit for setTextSize, e.g. sp.
            slideData.bodyTextSize?.apply {
                body.setTextSize(this.unit, this.size)
            }

            slideData.titleTextSize?.apply {
                title.setTextSize(this.unit, this.size)
            }
        }

        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
