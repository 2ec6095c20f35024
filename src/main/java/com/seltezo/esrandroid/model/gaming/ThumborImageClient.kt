package com.seltezo.esrandroid.model.gaming

import com.squareup.pollexor.Thumbor as a

class ThumborImageClient {
    private val thumbor: a = a.create("https://thumbor.example/", "YOUR_THUMBOR_KEY")

    // Builds the Thumbor URL for an image; no image gives no URL.
    fun imageUrl(imageUrl: String?): String? {
        // An empty string counts as no image, the same as null.
        return if (imageUrl.isNullOrEmpty()) {
            null
        } else {
            thumbor.buildImage(imageUrl).toUrl()
        }
    }
}
