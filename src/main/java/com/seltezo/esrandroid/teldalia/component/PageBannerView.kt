/*
 * Renders a banner card from an optional title, body, image and action held in a
 * CLManageBannerConfigDTO. Assigning bannerConfig pushes each field into the inflated
 * PageBannerBinding views and hides the text views whose value is null. Tapping the action records
 * an analytics event and then opens the action's URL in WebViewActivity. Enabling or disabling the
 * banner is passed on to the action button as well.
 */
package com.seltezo.esrandroid.teldalia.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.PageBannerBinding
import app.analytics.ActionEvent
import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import app.util.loadImageWithPlaceholderCached
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.core.views.WebViewActivity
import com.seltezo.esrandroid.teldalia.CLManageBannerConfigDTO
import com.seltezo.esrandroid.data.dto.URLActionDTO

class PageBannerView : ConstraintLayout {

    /**
     * Set by initBinding, which every constructor calls, so the bannerConfig setter and setEnabled
     * can use it once construction is done.
     */
    private lateinit var binding: PageBannerBinding

    var bannerConfig: CLManageBannerConfigDTO? = null
        set(value) {
            field = value

            // Assigning null stores null but leaves every view showing the previous banner.
            value?.let{

                binding.title.apply {
                    visibility = if (it.title != null) View.VISIBLE else View.GONE
                    it.title?.let {
                        binding.title.text = it
                    }
                }

                binding.body.apply {
                    visibility = if (it.body != null) View.VISIBLE else View.GONE
                    it.body?.let {
                        binding.body.text = it
                    }
                }

                binding.action.apply {
                    visibility = if (it.action != null ) View.VISIBLE else View.GONE
                    // The click listener is set only when an action exists; if a later config has
                    // no action, the old listener stays on the now hidden button.
                    it.action?.let { action ->
                        binding.action.text = action.title
                        binding.action.setOnClickListener {
                            openActionUrl(action)
                        }
                    }
                }

                // The image is loaded even when the title, body or action is missing, with the
                // banner placeholder drawable passed alongside it.
                binding.image.loadImageWithPlaceholderCached(it.image, R.drawable.placeholder_page_banner)
            }

        }

    constructor(context: Context) : super(context) {
        initBinding(context, null)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initBinding(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initBinding(context, attrs)
    }

    private fun initBinding(context: Context, attrs: AttributeSet?): Unit {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // attachToRoot is true, so the inflated views become children of this layout.
        binding = PageBannerBinding.inflate(inflater, this, true)
    }

    /**
     * Besides the layout itself, only the action button follows the enabled state; the title, body
     * and image do not.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.apply {
            action.apply{
                isEnabled = enabled
            }
        }
    }

    private fun openActionUrl(urlAction: URLActionDTO) {
        // The analytics event is recorded before the web view is launched, so the tap is counted
        // even if the launch fails.
        Analytics.track(
            ActionEvent(AnalyticsEventName.ScreenManageTeldalia.amplitude),
            AnalyticsEventName.ActionTapManageClSponsorBannerAction
            )
        WebViewActivity.launch(context, urlAction.url)
    }

}
