/*
 * Shows a legal document (terms of use or privacy policy) fetched through the account status
 * manager, renders it as markdown, and can require the user to accept it. The companion factories
 * set documentType, acceptAction and coordinator before the fragment is shown, and onResume reads
 * them: it sets the title, starts the fetch, and wires the accept controls only when an
 * acceptAction exists. The accept button becomes enabled only after the confirmation switch is
 * turned on, through the accepted setter. In the sign-in path, accepting links the account through
 * the coordinator's provider using the loaded document version, then asks the coordinator to
 * re-check account status.
 */
package com.seltezo.esrandroid.auth.view.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.analytics.ActionEvent
import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import app.analytics.ScreenTracker
import app.auth.provider.EsrAuthProvider
import auth.AuthRepository
import app.auth3.AuthFlowCoordinator
import app.context.AppRegistry
import app.databinding.FragmentLegalContractBinding
import app.future.sendPendingVerificationNotice
import app.util.renderMarkdown
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.auth.data.dto.DocumentVersionDTO
import com.seltezo.esrandroid.auth.managers.AccountStatusManager
import com.google.android.gms.tasks.Task

class LegalContractFragment : Fragment() {

    /**
     * titleFor maps each value to a toolbar title, and loadDocument maps each value to a fetch
     * call.
     */
    private enum class DocumentType {
        NewPolicy,
        PrivacyPolicy,
        Terms,
        Signup
    }

    private var _binding: FragmentLegalContractBinding? = null
    /**
     * Non-null view of the binding, usable only between onCreateView and onDestroyView; reading it
     * outside that window throws, which is why the fetch callback checks _binding first.
     */
    private val binding: FragmentLegalContractBinding
        get() = _binding!!

    /**
     * createForSignIn does not set a type, so it shows the PrivacyPolicy default.
     */
    private var documentType = DocumentType.PrivacyPolicy
    private var coordinator: AuthFlowCoordinator? = null
    /**
     * When null, the accept controls stay hidden and the back arrow only navigates back; when set,
     * onResume shows the controls and sends back presses to the decline dialog.
     */
    private var acceptAction: (() -> Unit)? = null

    private val analyticsScreen = AnalyticsEventName.ScreenPrivacyPolicy
    private val legalHelper = AuthRepository()

    /**
     * Filled from the fetch result in onResume and sent to linkAccount in the sign-in flow; it
     * stays 0 until a load succeeds.
     */
    private var documentVersion: Int = 0
    private var documentContent: String? = null

    /**
     * The setter copies the value into the accept button's enabled state, so it needs a live
     * binding; turning the switch on sets true and enables the button.
     */
    private var accepted: Boolean = false
        set(value) {
            field = value
            binding.acceptButton.isEnabled = field
        }

    /**
     * The initial true lives only in the backing field; the loading indicator and button state
     * change only when something assigns the property, as the sign-in chain does with false.
     */
    private var sending = true
        set(value) {
            binding.acceptButton.isEnabled = !value
            binding.loading.visibility = if (value) View.VISIBLE else View.GONE
            field = value
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        _binding = FragmentLegalContractBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Any fetch or link callback that finishes after this point must check _binding before
        // touching views.
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so the document is fetched again and the listeners are bound
        // again each time the fragment returns.
        binding.toolbar.title = titleFor(documentType)
        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }

        val task = loadDocument(documentType)
        task.continueWith { response ->
            if (_binding == null) return@continueWith
            if (response.exception != null) {
                // On failure, the text "##error" is rendered in place of the document, and the
                // documentText setter hides the indicator. Hiding the accept area keeps the user
                // from accepting a document that never loaded.
                documentText = "##error"
                binding.acceptContainer.visibility = View.GONE
                return@continueWith
            }

            documentVersion = response.result.version
            documentText = response.result.document

            binding.acceptContainer.visibility = if (acceptAction != null) View.VISIBLE else View.GONE

            // Read-only screens stop here with only the document shown.
            val acceptMethod = acceptAction ?: return@continueWith
            
            // Reset on every load so the button starts disabled until the switch listener reports
            // a checked state.
            accepted = false
            binding.acceptButton.setOnClickListener {
                Analytics.logEvent(ActionEvent(analyticsScreen.amplitude), AnalyticsEventName.ActionTapContinue)
                acceptMethod()
            }
            binding.explicitConfirmationSwitch.setOnCheckedChangeListener { _, isChecked -> 
                Analytics.logEvent(ActionEvent(analyticsScreen.amplitude), AnalyticsEventName.ActionToggleAccept)
                accepted = isChecked
            }
            // This replaces the plain back listener set at the top of onResume, so leaving an
            // acceptance screen goes through the decline dialog.
            binding.toolbar.setNavigationOnClickListener {
                Analytics.logEvent(ScreenTracker(), AnalyticsEventName.ScreenPrivacyPolicyDialog)
                showDeclineDialog()
            }
        }

    }

    /**
     * Yes signs out and resets the flow through the coordinator; Cancel only logs and leaves the
     * screen open.
     */
    private fun showDeclineDialog() : AlertDialog {

        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.common_are_you_sure)
            .setMessage("Can't use the app without accepting the PRIVACY POLICY")
            .setPositiveButton("Yes") { _, _ ->
                Analytics.logEvent(ActionEvent(analyticsScreen.amplitude), AnalyticsEventName.ActionTapDecline)
                // coordinator is set only by createWithCallback and createForSignIn; when it is
                // null, this call does nothing.
                coordinator?.signOutAndReset()
            }
            .setNegativeButton("Cancel") { _, _ ->
                Analytics.logEvent(ActionEvent(analyticsScreen.amplitude), AnalyticsEventName.ActionTapCancel)
            }
            .show()
    }

    /**
     * Only Terms has its own title; the other three types share the privacy policy title.
     */
    private fun titleFor(type: DocumentType): String {
        val titleId = when (type) {
            DocumentType.Terms -> R.string.appfeature_terms_of_use
            DocumentType.PrivacyPolicy -> R.string.appfeature_privacy_policy
            DocumentType.Signup -> R.string.appfeature_privacy_policy
            DocumentType.NewPolicy -> R.string.appfeature_privacy_policy
        }

        return getString(titleId)
    }

    /**
     * Logs the screen view, shows the loading indicator and returns the pending task; the
     * documentText setter hides the indicator once text arrives. Terms calls fetchCurrentPolicy,
     * and every other type calls fetchLatestPolicy.
     */
    private fun loadDocument(type: DocumentType): Task<DocumentVersionDTO> {
        val analyticsEvent = if (type == DocumentType.Terms)
            AnalyticsEventName.ScreenTermsOfUse else
            AnalyticsEventName.ScreenPrivacyPolicy
        Analytics.logEvent(ScreenTracker(), analyticsEvent)

        binding.loading.visibility = View.VISIBLE

        val task = when (type) {
            DocumentType.Signup -> accountStatusManager.fetchLatestPolicy()
            DocumentType.PrivacyPolicy -> accountStatusManager.fetchLatestPolicy()
            DocumentType.Terms -> accountStatusManager.fetchCurrentPolicy()
            DocumentType.NewPolicy -> accountStatusManager.fetchLatestPolicy()
        }

        return task
    }

    /**
     * Backed by documentContent. Null shows the indicator and leaves the rendered text as it is; a
     * non-null value hides the indicator and renders that value as markdown.
     */
    private var documentText: String?
        set(value) {
            binding.loading.visibility = if (value == null) View.VISIBLE else View.GONE
            documentContent = value

            value ?: return
            binding.documentText.renderMarkdown(value)
        }
        get() = documentContent

    /**
     * Looked up from the registry on every access rather than cached.
     */
    private val accountStatusManager: AccountStatusManager
        get() = AppRegistry.instance.accountStatusManager

    private fun showErrorDialog(message: String) : AlertDialog {

        return AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(this.getString(R.string.common_ok)) { _, _ -> }
            .show()
    }

    companion object {

        /**
         * Read-only: there is no acceptAction, so no accept controls appear and back simply
         * navigates back.
         */
        fun createPrivacyPolicy(): LegalContractFragment {
            val fragment = LegalContractFragment()
            fragment.documentType = DocumentType.PrivacyPolicy
            fragment.acceptAction = null
            return fragment
        }

        fun createTerms(): LegalContractFragment {
            val fragment = LegalContractFragment()
            fragment.documentType = DocumentType.Terms
            fragment.acceptAction = null
            return fragment
        }

        /**
         * Accepting calls acceptPrivacyPolicy and invokes didAccept only if that task finishes
         * without an exception; otherwise the user stays on this screen.
         */
        fun createWithCallback(coordinator: AuthFlowCoordinator, didAccept: () -> Unit): LegalContractFragment {
            val fragment = LegalContractFragment()
            fragment.coordinator = coordinator
            fragment.documentType = DocumentType.NewPolicy
            fragment.acceptAction = {
                fragment.accountStatusManager.acceptPrivacyPolicy()
                    .continueWith {
                        if (it.exception == null) {
                            didAccept()
                        }
                    }
            }

            return fragment
        }

        /**
         * If the coordinator has no provider, tapping accept does nothing.
         */
        fun createForSignIn(coordinator: AuthFlowCoordinator): LegalContractFragment {
            val fragment = LegalContractFragment()
            fragment.coordinator = coordinator
            fragment.acceptAction = {
                val provider = coordinator.getProvider()

                if (provider != null) {
                    // The accepted flag is set before linking starts, so it stays set whatever
                    // linkAccount returns.
                    coordinator.setTermsAccepted(true)

                    // The version recorded from the loaded document is sent along with the
                    // coordinator's form data.
                    provider.linkAccount(coordinator.getFormData(), fragment.documentVersion)
                        .continueWith {
                            if (it.exception != null) {
                                fragment.showErrorDialog(fragment.getString(R.string.global_api_error))
                            }

                            it.result
                        }
                        .continueWith {
                            // Cleared whatever the outcome, which hides the indicator and
                            // re-enables the accept button.
                            fragment.sending = false

                            // A false link result gets the same error dialog as an exception.
                            if (!it.result) {
                                fragment.showErrorDialog(fragment.getString(R.string.global_api_error))
                                return@continueWith
                            }

                            // Only EsrAuthProvider sign-ins send the pending verification notice,
                            // addressed to the email in the form data.
                            if (provider is EsrAuthProvider) {
                                val context = fragment.requireContext()
                                sendPendingVerificationNotice(context, coordinator.getFormData().email)
                            }

                            // After a successful link, the coordinator re-checks the account
                            // status to decide the next step.
                            coordinator.verifyAccountStatus()
                        }
                }
            }

            return fragment
        }
    }
}
