/*
 * Hosts a loader screen within the authenticated myspin flow: it inflates its layout, sets it as
 * content, and marks the screen as not requiring internet.
 */
package com.seltezo.esrandroid.myspin.activities

import android.os.Bundle
import app.databinding.ActivityMyspinLoaderBinding

class MySpinLoaderActivity: BaseAuthenticatedMySpinActivity() {
    private lateinit var binding: ActivityMyspinLoaderBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyspinLoaderBinding.inflate(layoutInflater)
        isInternetRequired = false
        setContentView(binding.root)
    }

    companion object

}
