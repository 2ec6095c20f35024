/*
 * Displays one promo slide: newInstance stores a slide's three resource ids in the arguments
 * bundle, and onCreateView reads them back to set the image, body and tagline.
 */
package com.seltezo.esrandroid.teldalia.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.databinding.SlidePromoTeldaliaBinding

class TeldaLiaPromoSlideFragment : Fragment() {

	companion object {
		/**
		 * Arguments survive recreation by the fragment manager, unlike constructor parameters;
		 * these keys must match the ones read in onCreateView.
		 */
		fun newInstance(slide: BuyTeldaLiaFragment.TeldaLiaSlide): TeldaLiaPromoSlideFragment {
			val args = Bundle()
			args.putInt("drawableKey", slide.imageRes)
			args.putInt("promoTextKey", slide.promoTextRes)
			args.putInt("tagLineKey", slide.tagLineRes)
			val fragment = TeldaLiaPromoSlideFragment()
			fragment.arguments = args
			return fragment
		}
	}

	private lateinit var binding: SlidePromoTeldaliaBinding

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = SlidePromoTeldaliaBinding.inflate(inflater, container, false)

		binding.promoTeldaliaImage.setImageDrawable(ContextCompat.getDrawable(
			requireContext(),
			requireArguments().getInt("drawableKey")
		))
		// A key missing from the arguments reads as 0, which is not a valid resource id, so
		// getString would throw.
		binding.promoTeldaliaContentBody.text = getString(requireArguments().getInt("promoTextKey"))
		binding.promoTeldaliaContentTagline.text = getString(requireArguments().getInt("tagLineKey"))
		return binding.root
	}
}
