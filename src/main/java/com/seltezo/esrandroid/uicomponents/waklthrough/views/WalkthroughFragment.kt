/*
 * Shows a titled, paged walkthrough. newInstance packs the title and the slide list, serialized to
 * JSON, into the fragment's arguments. onCreateView reads them back, sets the header and fills the
 * fragments list with one WalkthroughSlideFragment per slide. onViewCreated then puts a
 * FragmentPagerAdapter over that list on the ViewPager and binds the CircleIndicator to it, so it
 * relies on onCreateView having filled the list first. The close button pops the activity's back
 * stack, or finishes the activity when the stack is empty.
 */
package com.seltezo.esrandroid.uicomponents.waklthrough.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.uicomponents.waklthrough.SlideData
import com.seltezo.esrandroid.uicomponents.waklthrough.SlideSerializers
import kotlinx.serialization.json.Json
import me.relex.circleindicator.CircleIndicator

class WalkthroughFragment(): Fragment() {

    private lateinit var pageTitle: TextView
    private lateinit var closeButton: ImageView
    private lateinit var pagerAdapter: ViewPager
    private lateinit var pageIndicator: CircleIndicator

    /**
     * Filled in onCreateView and read by the pager adapter, so the page count and the pages
     * themselves come from the same list.
     */
    private val fragments: MutableList<WalkthroughSlideFragment> = mutableListOf()
    /**
     * With this behavior only the page on screen is resumed, while the neighbouring pages the
     * pager keeps are held at the started state.
     */
    private val behavior = FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT

    companion object {
        // Creates an instance of the walkthrough fragment setting required fields & bundle arguments
        fun newInstance(title: String, slides: List<SlideData>): WalkthroughFragment {

            // The slide list is stored as one JSON string under "slides", and onCreateView decodes
            // it with the same list serializer.
            val args = Bundle().apply {
                putString("title", title)
                putString("slides", Json.encodeToString(SlideSerializers.slideListSerializer, slides))
            }
            return WalkthroughFragment().apply { arguments = args }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = inflater.inflate(R.layout.fragment_walkthrough, container, false) as ViewGroup
        pageTitle = layout.findViewById(R.id.walkthrough_page_title)
        closeButton = layout.findViewById(R.id.close_button)
        closeButton.setOnClickListener(object: View.OnClickListener {
            fun onCloseClick(v: View) {
                activity?.let {
                    // Returns to the previous back stack entry when there is one; otherwise the
                    // whole activity is closed.
                    if (it.supportFragmentManager.backStackEntryCount > 0) {
                        it.supportFragmentManager.popBackStack()
                    } else {
                        it.finish()
                    }
                }
            }
            override fun onClick(v: View) {
                this.onCloseClick(v)
            }
        })

        // When there is no "title" argument, the walkthrough_page_header string resource is used
        // instead.
        val title = requireArguments().getString("title", getString(R.string.walkthrough_page_header))
        pageTitle.text = title

        val slidesJson = requireArguments().getString("slides", "")
        val slidesData = Json.decodeFromString(SlideSerializers.slideListSerializer, slidesJson)
        // Cleared first so that a second view creation for this fragment, for example after
        // returning from the back stack, does not append a duplicate set of slide fragments.
        fragments.clear()
        slidesData.map {
            fragments.add(WalkthroughSlideFragment.newInstance(it))
        }

        pagerAdapter = layout.findViewById(R.id.slide_viewpager)
        pageIndicator = layout.findViewById(R.id.page_indicator)

        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pagerAdapter.adapter = object: FragmentPagerAdapter(childFragmentManager, behavior) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }
        }

        // Runs after the adapter is set because the indicator draws one dot per page of the
        // pager's current adapter.
        pageIndicator.setViewPager(pagerAdapter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
