/*
 * Shows one walkthrough slide. create serializes the slide DTO to JSON and stores it in the
 * fragment's arguments. onCreateView decodes the JSON and fills the image, title and body. Keeping
 * the data in the arguments Bundle lets a recreated fragment rebuild the same slide.
 */
package com.seltezo.esrandroid.uicomponents.walkthrough.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.uicomponents.walkthrough.WalkthroughSlideDTO
import app.databinding.WalkthroughSlideBinding
import kotlinx.serialization.json.Json
import app.util.loadImageWithPlaceholderCached

class WalkthroughSlideFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FrameLayout {
        val binding = WalkthroughSlideBinding.inflate(inflater, container, false)
        // A missing argument yields null, and decoding runs only when a string is present.
        val desc = requireArguments().getString(slideArgKey)?.let {
            Json.decodeFromString<WalkthroughSlideDTO>(
                WalkthroughSlideDTO.serializer(),
                it
            )
        }
        // Without slide data, the inflated layout is returned with its default content.
        if (desc != null)
        {
            // A placeholder drawable is shown until the image at the slide's address loads.
            binding.slideImage.loadImageWithPlaceholderCached(desc.image, R.drawable.placeholder_walkthrough)
            binding.slideTitle.text = desc.title
            binding.slideBody.text = desc.body
        }
        return binding.root
    }

    companion object {
        /**
         * This key is shared by create, which writes the JSON, and onCreateView, which reads it.
         */
        private val slideArgKey = "slide"
        fun create(slide: WalkthroughSlideDTO): WalkthroughSlideFragment {
            return WalkthroughSlideFragment().apply {
                val descJson = Json.encodeToString(
                    WalkthroughSlideDTO.serializer(),
                    slide
                )
                arguments = Bundle().apply {
                    putString(slideArgKey, descJson)
                }
            }
        }

    }
}
