/*
 * Shows one web page in a full-screen activity. launch puts the URL into an intent extra, and
 * onCreate inflates the layout, reads that extra and loads it in the WebView with JavaScript and
 * automatic image loading on.
 */
package com.seltezo.esrandroid.core.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.databinding.WebViewBinding

class WebViewActivity : AppCompatActivity() {
    private lateinit var binding: WebViewBinding
    private val defaultUrl = "https://mototrail.example"

    companion object {
        private var urlExtraKey = "url"

        /**
         * FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an activity.
         */
        fun launch(context: Context, url: String) {
            context.startActivity(
                Intent(context, WebViewActivity::class.java).also {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    it.putExtra(urlExtraKey, url)
                }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = WebViewBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // Falls back to defaultUrl when the activity is started without the url extra.
        val url = intent.getStringExtra(urlExtraKey) ?: defaultUrl

        with(binding.webView) {
            settings.loadsImagesAutomatically = true
            settings.javaScriptEnabled = true
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            loadUrl(url)
        }
    }
}
