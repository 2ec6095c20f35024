/*
 * Shows a named walkthrough as swipeable slides inside a pager with a page indicator.
 * onViewCreated reads the walkthrough name from the arguments, resolves it to a WalkthroughType,
 * records an analytics event and starts the fetch. onWalkthroughLoaded then either shows an error
 * title and texts or builds one slide fragment per slide. The close button runs fallbackAction
 * when one is set; otherwise it pops the back stack, or finishes the activity when the stack is
 * empty. The binding exists only between onCreateView and onDestroyView.
 */
package com.seltezo.esrandroid.uicomponents.walkthrough.views

import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.analytics.track
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import auth.AuthRepository
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.uicomponents.walkthrough.WalkthroughDTO
import app.databinding.WalkthroughBinding
import com.google.android.gms.tasks.Task
import com.seltezo.esrandroid.uicomponents.walkthrough.WalkthroughType

open class WalkthroughFragment : Fragment() {

    /**
     * When non-null, this replaces the default close behaviour. It also runs when the load fails
     * or the name matches no walkthrough.
     */
    protected open var fallbackAction: (() -> Unit)? = null
    private val behavior = FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    private var binding: WalkthroughBinding? = null
    /**
     * The adapter reads this list live for its count and items, so changing the list changes what
     * the pager reports.
     */
    private val slideFragments = mutableListOf<WalkthroughSlideFragment>()

    /**
     * This throws outside the view lifecycle, so callers that can run late must check binding
     * first.
     */
    private val Binding: WalkthroughBinding get() = binding!!

    private fun onButtonClick(view: View) {
        this.fallbackAction?.let { fallback ->
            fallback()
        } ?: run {
            this.activity?.let { activity ->
                if (activity.supportFragmentManager.backStackEntryCount > 0) {
                    activity.supportFragmentManager.popBackStack()
                } else {
                    activity.finish()
                }
            }
        }
    }

    private fun onWalkthroughLoaded(task: Task<WalkthroughDTO>) {
        // The fetch can complete after the view is destroyed; the result is then dropped.
        if (binding == null) return
        task.exception?.run {
            // The fallback runs first, and the error title and texts are still shown in this view
            // afterwards.
            this@WalkthroughFragment.fallbackAction?.invoke()
            this@WalkthroughFragment.Binding.walkthroughPageTitle.text = this@WalkthroughFragment.requireActivity().getString(
                R.string.error_walkthrough_title)
            this@WalkthroughFragment.Binding.walkthroughErrorTitle.visibility = View.VISIBLE
            this@WalkthroughFragment.Binding.walkthroughErrorDescription.visibility = View.VISIBLE
            return
        }

        // result is read only when the task has no exception.
        val walkthrough = task.result
        Binding.walkthroughPageTitle.text = walkthrough.title
        // Clearing first keeps a repeated load from appending a second copy of every slide.
        slideFragments.clear()
        for (slide in walkthrough.slides) {
            slideFragments.add(WalkthroughSlideFragment.create(slide))
        }
        Binding.slideViewpager.apply {
            adapter = object: FragmentPagerAdapter(
                this@WalkthroughFragment.childFragmentManager,
                this@WalkthroughFragment.behavior
            ) {
                override fun getCount(): Int = slideFragments.size

                override fun getItem(position: Int): Fragment = slideFragments[position]

            }
        }
        // The indicator is attached after the adapter is set, so it sees the slide count.
        Binding.pageIndicator.setViewPager(Binding.slideViewpager)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {
        binding = WalkthroughBinding.inflate(inflater, container, false)
        Binding.closeButton.setOnClickListener(this::onButtonClick)
        return Binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the argument is missing, nothing loads and no fallback runs; an unrecognised name
        // triggers the fallback instead.
        val walkthroughName = requireArguments().getString(WALKTHROUGH_ARGS_KEY)
        if (walkthroughName != null) {
            val walkthrough = WalkthroughType.fromLocalName(walkthroughName)

            if (walkthrough == null) {
                fallbackAction?.invoke()
            } else {
                ActionEvent(AnalyticsEventName.SCREEN_LANDING.amplitude)
                    .track(AnalyticsEventName.BUTTON_TAP_TAKE_TOUR)
                AuthRepository()
                    .fetchWalkthrough(walkthrough)
                    .addOnCompleteListener(this::onWalkthroughLoaded)
            }
        }
    }

    companion object {
        const val WALKTHROUGH_ARGS_KEY = "walkthrough_name"

        /**
         * The type is stored by localName and turned back into a type with fromLocalName in
         * onViewCreated.
         */
        fun newInstance(walkthrough: WalkthroughType) : WalkthroughFragment {
            return WalkthroughFragment().apply {
                arguments = Bundle().apply {
                    putString(WALKTHROUGH_ARGS_KEY, walkthrough.localName)
                }
            }
        }

    }

}
