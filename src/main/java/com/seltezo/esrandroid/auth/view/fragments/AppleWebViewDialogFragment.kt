/*
 * Shows a full-screen dialog whose only content is a JavaScript-enabled WebView loading the
 * authentication URI of the attempt in its arguments. AppleSignInWebViewClient reports a result
 * through onCallback, which closes the dialog and passes the result to the callback given to
 * setCallback. newInstance must be used, since onCreate needs the attempt argument. WebView
 * history is saved and restored across recreation, so a restored page is not loaded again.
 */
package com.seltezo.esrandroid.auth.view.fragments

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.auth.AppleAuthLauncher
import app.route.SignInResult as AppleSignInResult
import appleauth.AppleSignInWebViewClient

@SuppressLint("SetJavaScriptEnabled")
class AppleWebViewDialogFragment : DialogFragment() {
    private lateinit var authenticationAttempt: AppleAuthLauncher.AuthenticationAttempt
    /**
     * Not saved with instance state; after recreation it is null until set again, and results go
     * nowhere.
     */
    private var callback: ((AppleSignInResult) -> Unit)? = null

    /**
     * The root view is the WebView built in onCreateView; null before it is created or after it is
     * destroyed.
     */
    private val webView: WebView?
        get() = view as? WebView

    fun setCallback(callback: (AppleSignInResult) -> Unit) {
        this.callback = callback
    }

    private fun onCallback(result: AppleSignInResult) {
        dialog?.dismiss()
        callback?.invoke(result)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling by back press or an outside touch reports Loading, not a failure.
        onCallback(AppleSignInResult.Loading)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! throws if the arguments or the key are missing.
        authenticationAttempt = arguments?.getParcelable<AppleAuthLauncher.AuthenticationAttempt>("authenticationAttempt")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val context = requireContext()
        val webView = WebView(context)
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        webView.isVerticalScrollBarEnabled = true
        webView.webViewClient =
            AppleSignInWebViewClient(authenticationAttempt, ::onCallback)

        val webViewState = savedInstanceState?.getBundle("webView")
        // restoreState gives null when nothing could be restored, so the URI is loaded from
        // scratch.
        val history = webViewState?.let(webView::restoreState)
        if (history == null) {
            webView.loadUrl(authenticationAttempt.authenticationUri)
        }

        return webView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val webViewState = Bundle()
        // With no view, an empty bundle is saved; restoring it gives null and the page loads
        // again.
        webView?.saveState(webViewState)
        outState.putBundle("webView", webViewState)
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog is created, so full-screen size is set here and
        // not in onCreateView.
        val window = dialog?.window ?: return
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    companion object {
        fun newInstance(authenticationAttempt: AppleAuthLauncher.AuthenticationAttempt): AppleWebViewDialogFragment {
            return AppleWebViewDialogFragment().apply {
                arguments =
                    bundleOf("authenticationAttempt" to authenticationAttempt)
            }
        }
    }
}
