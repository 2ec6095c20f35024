/*
 * Menu screen for the mySPIN display with two choices, nearby and group. Clicking a choice starts
 * MySpinNearby or MySpinGroup, and focusing a choice changes the shared label text. The navigation
 * bar's first option finishes the screen. On each resume, the bar's first image container and its
 * second and third options are hidden, disabled and made non-focusable. The nearby button is the
 * view that gets focus back after each resume.
 */
package com.seltezo.esrandroid.myspin.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.databinding.ActivityMySpinBrowseBinding
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.myspin.components.MySpinNavigationBar

class MySpinBrowseActivity : BaseAuthenticatedMySpinActivity() {
    private lateinit var binding: ActivityMySpinBrowseBinding

    /**
     * Only the first option does anything; the other callbacks have empty bodies.
     */
    private val navigationListener = object : MySpinNavigationBar.OptionClickListener {
        override fun onFirstClick() {
            this@MySpinBrowseActivity.finish()
        }

        override fun onFirstContainerClick() {}
        override fun onSecondClick() {}
        override fun onThirdClick() {}
        override fun onForthClick() {}
    }

    /**
     * One listener serves both buttons and reads the view id to choose the label.
     */
    private val focusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
        this@MySpinBrowseActivity.updateFocusLabel(view, hasFocus)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMySpinBrowseBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.browseNearby.setOnClickListener { view -> this@MySpinBrowseActivity.openNearby(view) }
        binding.browseNearby.onFocusChangeListener = focusChangeListener

        binding.browseGroup.setOnClickListener { view -> this@MySpinBrowseActivity.openGroup(view) }
        binding.browseGroup.onFocusChangeListener = focusChangeListener

        binding.navigationBar.setOnOptionClickedListener(navigationListener)

        // BaseAuthenticatedMySpinActivity gives focus back to this view after each resume.
        setFocusedView(binding.browseNearby)
    }

    override fun onResume() {
        super.onResume()

        // Done on every resume, so whatever the navigation bar sets for these views is overridden
        // each time the screen returns.
        val firstOptionButton = binding.navigationBar.`binding`.firstImageContainer
        firstOptionButton.visibility = View.INVISIBLE
        firstOptionButton.isEnabled = false
        firstOptionButton.isFocusable = false

        val secondOptionButton = binding.navigationBar.`binding`.second
        secondOptionButton.visibility = View.INVISIBLE
        secondOptionButton.isEnabled = false
        secondOptionButton.isFocusable = false

        val thirdOptionButton = binding.navigationBar.`binding`.third
        thirdOptionButton.visibility = View.INVISIBLE
        thirdOptionButton.isEnabled = false
        thirdOptionButton.isFocusable = false
    }

    /**
     * hasFocus is ignored, so when focus leaves a button the label keeps that button's text. Ids
     * other than the two buttons leave the label unchanged.
     */
    private fun updateFocusLabel(view: View?, hasFocus: Boolean) {
        val viewId = view?.id
        val nearbyId = R.id.myspin_browse_nearby
        val groupId = R.id.myspin_browse_group

        if (viewId != null && viewId == nearbyId) {
            binding.browseLabel.setText(R.string.nearby)
        } else if (viewId != null && viewId == groupId) {
            binding.browseLabel.setText(R.string.group)
        }
    }

    private fun openNearby(view: View?) {
        MySpinNearby.start(this@MySpinBrowseActivity.applicationContext)
    }

    /**
     * MySpinGroup.launch adds FLAG_ACTIVITY_NEW_TASK, which lets it be started from the
     * application context.
     */
    private fun openGroup(view: View?) {
        MySpinGroup.launch(this@MySpinBrowseActivity.applicationContext)
    }

    /**
     * Shows the shared internet-needed text in the common alert.
     */
    protected override fun showInternetErrorMessage() {
        val message = getString(R.string.global_internet_needed_info_dialog)
        showCommonAlert(message)
    }

    companion object Companion {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context, such as the application
         * context.
         */
        fun start(context: Context) {
            val intent = Intent(context, MySpinBrowseActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
