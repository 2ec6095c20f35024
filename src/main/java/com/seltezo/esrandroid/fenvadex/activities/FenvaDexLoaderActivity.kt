package com.seltezo.esrandroid.fenvadex.activities

import android.os.Bundle
import app.databinding.ActivityFenvadexLoaderBinding

/**
 * Shows only the loader layout and holds no data or listeners of its own.
 */
class FenvaDexLoaderActivity: BaseAuthenticatedFenvaDexActivity() {
    private lateinit var binding: ActivityFenvadexLoaderBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFenvadexLoaderBinding.inflate(layoutInflater)
        // Set before the content is shown so this screen opts out of needing a connection.
        isInternetRequired = false
        setContentView(binding.root)
    }

    companion object

}
