/*
 * Shows the privacy settings screen: links to the policy and terms pages, a switch for the
 * do-not-sell preference, and four data-request rows that open URLs in an outside viewer. Each tap
 * is first tracked with Analytics under this screen's event name. The view binding exists only
 * between onCreateView and onDestroyView. Listeners are attached, and the switch is resynced from
 * AccountStatusManager, on every onResume. Toggling the switch sends the new value through
 * setDoNotSell, and when that task completes the switch is reset from the manager's current
 * doNotSell value.
 */
package com.seltezo.esrandroid.profile.views

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.analytics.ActionEvent
import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import app.analytics.EmptyEventProperties
import app.context.AppRegistry
import app.databinding.SettingsPrivacyBinding
import app.future.PrivacyRequest
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.auth.managers.AccountStatusManager
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import com.google.android.gms.tasks.Task

class PrivacySettingsFragment: Fragment() {

    private var binding: SettingsPrivacyBinding? = null
    private val accountStatusManager: AccountStatusManager = AppRegistry.instance.accountStatusManager
    private val screen = AnalyticsEventName.ScreenPrivacyAndTerms
    /**
     * Holds the last doNotSell value shown on the switch; it starts from the manager at
     * construction and is written afterwards only by updateSellDataState.
     */
    private var sellingData = accountStatusManager.doNotSell

    private fun showApiErrorDialog() {
        val context = requireContext()
        with(AlertDialog.Builder(context)) {
            setTitle(getString(R.string.global_api_error))
            setMessage(getString(R.string.global_api_error_description))
            setPositiveButton(getString(R.string.common_ok)) { dialog, which -> onErrorDialogOk(dialog, which) }
            show()
        }
    }

    private fun onErrorDialogOk(dialog: DialogInterface, which: Int) {
        // no op
    }

    /**
     * Non-null accessor that throws if used outside the view lifecycle, which is why
     * onSellDataResult checks binding before touching any view.
     */
    private val bindings get() = binding!!

    private fun onPrivacyPolicyClick(view: View) {
        Analytics.track(ActionEvent(screen.amplitude), AnalyticsEventName.ActionTapShowPriPol)
        PortraitFullScreenActivity.start(requireContext(), DisplayFragment.PrivacyPolicy)
    }

    private fun onTermsClick(@Suppress("UNUSED_PARAMETER") view: View) {
        Analytics.track(ActionEvent(screen.amplitude), AnalyticsEventName.ActionShowTerms)
        PortraitFullScreenActivity.start(requireContext(), DisplayFragment.TermsOfUse)
    }

    private fun onSellDataClick(view: View) {
        // A switch flips its checked state before its click listener runs, so isChecked is already
        // the new value: checked is tracked as do-not-sell, unchecked as do-sell.
        Analytics.track(ActionEvent(screen.amplitude), if (bindings.sellDataSwitch.isChecked) {
            AnalyticsEventName.ActionPrivacyDoNotSellData
        } else {
            AnalyticsEventName.ActionPrivacyDoSellData
        })
        val sellingData = bindings.sellDataSwitch.isChecked
        // The listener is attached to the returned Task, so onSellDataResult runs on completion
        // whether the request succeeded or failed.
        accountStatusManager.setDoNotSell(doNotSell = sellingData).addOnCompleteListener { result ->
            onSellDataResult(result)
        }
    }

    private fun onSellDataResult(it: Task<Boolean?>) {
        // The view may be gone by the time the request completes; onResume resyncs the switch.
        if (binding == null) return
        // Any failure shows the dialog, but the switch is not reverted here; the next line resets
        // it to whatever the manager reports. For example, if the switch is turned on, the request
        // fails and the manager still reports false, the switch goes back off with the off
        // explanation.
        if (it.exception != null) {
            // There was an issue, put the button back (once we look up the status)
            showApiErrorDialog()
        }
        updateSellDataState(accountStatusManager.doNotSell)
    }

    private fun onEraseDataClick(@Suppress("UNUSED_PARAMETER") view: View) {
        Analytics.track(ActionEvent(screen.amplitude), AnalyticsEventName.ActionPrivacyEraseMyAccount)
        openUrl(PrivacyRequest.EraseMyData.url(requireContext()))
    }

    private fun onExportDataClick(@Suppress("UNUSED_PARAMETER") view: View) {
        Analytics.track(ActionEvent(screen.amplitude), AnalyticsEventName.ActionPrivacyExportMyData)
        openUrl(PrivacyRequest.ExportMyData.url(requireContext()))
    }

    private fun onRectifyDataClick(@Suppress("UNUSED_PARAMETER") view: View) {
        Analytics.track(ActionEvent(screen.amplitude), AnalyticsEventName.ActionPrivacyRectifyData)
        openUrl(PrivacyRequest.RectifyMyData.url(requireContext()))
    }

    private fun onRestrictDataClick(@Suppress("UNUSED_PARAMETER") view: View) {
        Analytics.track(ActionEvent(screen.amplitude), AnalyticsEventName.ActionPrivacyRestrictMyData)
        openUrl(PrivacyRequest.RestrictMyDataUsage.url(requireContext()))
    }

    private fun onNavigateBack(@Suppress("UNUSED_PARAMETER") view: View) {
        // Use the activity back pressed
        requireActivity().onBackPressed()
    }

    private fun openUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Setting isChecked in code does not fire the OnClickListener, so resyncing the switch never
     * sends another setDoNotSell request.
     */
    private fun updateSellDataState(value: Boolean) {
        sellingData = value
        bindings.sellDataSwitch.isChecked = value
        bindings.sellDataDescription.text = getString(if (value) {
            R.string.privacy_sell_data_on_explain
        } else {
            R.string.privacy_sell_data_off_explain
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = SettingsPrivacyBinding.inflate(inflater, container, false)
        AwesomeValidation.disableAutoFocusOnFirstFailure()
        return bindings.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the views and makes any late onSellDataResult return
        // early.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        Analytics.track(EmptyEventProperties(), screen)
        // Resyncing on every resume picks up results that arrived while the view was gone.
        updateSellDataState(accountStatusManager.doNotSell)

        // Wire-up the page actions
        bindings.showPrivacyPolicyGroup.setOnClickListener(this::onPrivacyPolicyClick)

        bindings.showTermsOfUseGroup.setOnClickListener(this::onTermsClick)
        bindings.sellDataSwitch.setOnClickListener(this::onSellDataClick)

        bindings.showEraseDataGroup.setOnClickListener(this::onEraseDataClick)
        bindings.showExportDataGroup.setOnClickListener(this::onExportDataClick)
        bindings.showRectifyDataGroup.setOnClickListener(this::onRectifyDataClick)
        bindings.showRestrictDataGroup.setOnClickListener(this::onRestrictDataClick)

        bindings.toolbar.setNavigationOnClickListener(this::onNavigateBack)
    }
}
