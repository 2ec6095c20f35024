/*
 * Shows a swipeable three-slide promo with a dot indicator and two subscription buttons, one
 * monthly and one yearly. onCreateView builds the dots and slide fragments first, then hands them
 * to a pager adapter, wires the buttons and asks the IAP manager for both product prices, which
 * are appended to the button labels when they arrive. Both swiping and onResume go through
 * selectPage, which recolors the dots. Either button records the chosen item, disables both
 * buttons and launches a purchase. The purchase callback logs the outcome and, on success, swaps
 * in ManageTeldaliaFragment.
 */
package com.seltezo.esrandroid.teldalia.views

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.context.AppRegistry
import app.databinding.TeldaliaPromoBinding
import com.google.android.gms.tasks.Task
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.IAPManager
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import org.json.JSONObject

class BuyTeldaLiaFragment : Fragment() {

    companion object

    private val iapManager = AppRegistry.instance.iapManager
    private val analytics = ActionEvent("teldalia_promo")


    /**
     * Resource ids for one slide's image, body text and tagline, which
     * TeldaLiaPromoSlideFragment.newInstance copies into its arguments.
     */
    data class TeldaLiaSlide(

        val imageRes: Int,
        val promoTextRes: Int,
        val tagLineRes: Int
    )

    /**
     * Assigned in onCreateView, and every member that touches views assumes that has already run.
     */
    private lateinit var binding: TeldaliaPromoBinding

    // Builds one bullet dot per slide as page indicator, plus the slide fragments
    private fun setupPaginator() {
        val paginatorList = ArrayList<TextView>()
        val slideFragmentList = ArrayList<TeldaLiaPromoSlideFragment>()

        val params = binding.layoutDots.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(8, 0, 8, 0)
        // Starts the dot row empty so it ends up with exactly one dot per slide.
        binding.layoutDots.removeAllViews()
        val charSequence: Spanned =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml("&#8226;", 0)
            else Html.fromHtml("&#8226;")

        // Dot i and slide fragment i share index i, which selectPage relies on to color the dot
        // matching the pager position; every dot starts light grey.
        repeat(slideCount) { i ->
            val dot = TextView(requireActivity())
            dot.text = charSequence
            dot.textSize = 40f
            dot.setTextColor(lightGreyColor)
            paginatorList.add(dot)
            binding.layoutDots.addView(dot)

            slideFragmentList.add(
                TeldaLiaPromoSlideFragment.newInstance(
                    slides[i]
                )
            )
        }
        // Both arrays are lateinit and are read by the adapter's getItem and by selectPage, so
        // this must run before the adapter is attached or a page is selected.
        slideFragments = slideFragmentList.toTypedArray()
        paginator = paginatorList.toTypedArray()
    }

    /**
     * Only onPageSelected acts, so the dots update once a swipe settles on a page, not while it is
     * dragging.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            selectPage(position)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible slide is resumed while its
     * neighbours stop at started; getItem returns the prebuilt fragments instead of creating new
     * ones.
     */
    private fun pagerAdapter() =
        object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = slideCount
            override fun getItem(position: Int) = slideFragments[position]
        }

    /**
     * Both colors are resolved on every read through requireContext, so they only work while the
     * fragment is attached.
     */
    private val blackColor: Int
        get() = ContextCompat.getColor(requireContext(), R.color.black)
    private val lightGreyColor: Int
        get() = ContextCompat.getColor(requireContext(), R.color.light_grey)
    private val slides = listOf(
        TeldaLiaSlide(
            R.drawable.cl_purchase_image1,
            R.string.cl_slide1_content,
            R.string.cl_slide1_title
        ),
        TeldaLiaSlide(
            R.drawable.cl_purchase_image2,
            R.string.cl_slide2_content,
            R.string.cl_slide2_title
        ),
        TeldaLiaSlide(
            R.drawable.cl_purchase_image3,
            R.string.cl_slide3_content,
            R.string.cl_slide3_title
        )
    )
    private val slideCount get() = slides.size
    private lateinit var paginator: Array<TextView>
    private lateinit var slideFragments: Array<TeldaLiaPromoSlideFragment>
    private var currentPage: Int = 0

    /**
     * Appends the store price to the current label, so "Monthly" with displayPrice "$4.99" becomes
     * "Monthly ($4.99)". The exception is checked first because reading result on a failed Task
     * throws. A failed or null lookup leaves the label unchanged.
     */
    private fun updateMonthPrice(iap: Task<IAPManager.ProductDetails?>) {
        if (iap.exception != null) return
        iap.result?.let { result ->
            binding.purchaseMonthly.text =
                String.format("%s (%s)", binding.purchaseMonthly.text, result.displayPrice)
        }
    }

    /**
     * Works the same as updateMonthPrice, for the yearly button.
     */
    private fun updateYearPrice(iap: Task<IAPManager.ProductDetails?>) {
        if (iap.exception != null) return
        iap.result?.let { result ->
            binding.purchaseYearly.text =
                String.format("%s (%s)", binding.purchaseYearly.text, result.displayPrice)
        }
    }

    /**
     * Stays "not_set" until a purchase button is pressed; the callback reads it to tag the result
     * event.
     */
    private var selectedItem = "not_set"
    /**
     * Runs when launchPurchase reports back and tracks IAP_SUCCESS or IAP_FAILED, with the item
     * and the result's enum name as response_code.
     */
    private val purchaseCallback: (IAPManager.PurchaseResult) -> Unit = {
        val properties = JSONObject()
        properties.put("item", selectedItem)
        properties.put("response_code", it.name)

        val success = it == IAPManager.PurchaseResult.Success
        analytics.track(
            if (success) AnalyticsEventName.IAP_SUCCESS
            else AnalyticsEventName.IAP_FAILED,
            properties
        )

        if (success) {
            // commitNow performs the replacement synchronously, so the management fragment is in
            // place before the callback returns.
            val frag = ManageTeldaliaFragment()
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, frag, frag.tag)
                .commitNow()
        } else {
            Toast.makeText(
                requireActivity(),
                R.string.teldalia_purchase_failure,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Both buttons are disabled before launching, so a second tap cannot start another purchase.
     * The properties object is shared by both buttons, so its item key is overwritten on each
     * press.
     */
    private fun startMonthPurchase(properties: JSONObject, v: View) {
        selectedItem = "cl_one_month"
        binding.purchaseMonthly.isEnabled = false
        binding.purchaseYearly.isEnabled = false

        properties.put("item", selectedItem)
        analytics.track(
            AnalyticsEventName.IAP_STARTED,
            properties
        )
        iapManager.launchPurchase(
            requireActivity(),
            IAPManager.Product.TeldaLiaOneMonth,
            purchaseCallback
        )
    }

    /**
     * Mirrors startMonthPurchase for the yearly product.
     */
    private fun startYearPurchase(properties: JSONObject, v: View) {
        selectedItem = "cl_one_year"
        binding.purchaseMonthly.isEnabled = false
        binding.purchaseYearly.isEnabled = false

        properties.put("item", selectedItem)
        analytics.track(
            AnalyticsEventName.IAP_STARTED,
            properties
        )
        iapManager.launchPurchase(
            requireActivity(),
            IAPManager.Product.TeldaLiaOneYear,
            purchaseCallback
        )
    }

    private fun openStory(v: View) {
        val story = DisplayFragment.Story(16089)

        PortraitFullScreenActivity.createIntent(requireContext(), story)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TeldaliaPromoBinding.inflate(inflater, container, false)

        // setupPaginator must come before pagerAdapter, because the adapter reads slideFragments.
        setupPaginator()
        binding.viewPager.adapter = pagerAdapter()
        binding.viewPager.addOnPageChangeListener(pageChangeListener)
        // A single properties object is reused for every button press for the life of this view.
        val analyticsProperties = JSONObject()
        binding.purchaseMonthly.setOnClickListener {
            startMonthPurchase(analyticsProperties, it)
        }
        binding.purchaseYearly.setOnClickListener {
            startYearPurchase(analyticsProperties, it)
        }
        binding.faqLink.setOnClickListener { openStory(it) }
        // The two queries are independent, and each label updates when its own query completes, in
        // whichever order they finish.
        iapManager.queryProduct(IAPManager.Product.TeldaLiaOneMonth)
            .addOnCompleteListener { updateMonthPrice(it) }
        iapManager.queryProduct(IAPManager.Product.TeldaLiaOneYear)
            .addOnCompleteListener { updateYearPrice(it) }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Resets to the first slide every time the fragment resumes, including when the user
        // returns from another screen.
        selectPage(0)
    }

    /**
     * Ignores pages at or beyond slideCount. For page 1 of 3, dot 1 turns black, dots 0 and 2 turn
     * light grey, and the pager then moves to page 1.
     */
    private fun selectPage(page: Int) {
        if (page < slideCount) {
            currentPage = page

            paginator.forEachIndexed { index, dot ->
                dot.setTextColor(if (index == page) blackColor else lightGreyColor)
            }

            binding.viewPager.setCurrentItem(page)
        }
    }
}
