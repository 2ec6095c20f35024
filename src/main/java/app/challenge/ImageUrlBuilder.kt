/*
 * Turns image paths into Thumbor URLs, using one client built per builder.
 */
package app.challenge

import app.context.AppRegistry
import com.squareup.pollexor.Thumbor

/**
 * Builds Thumbor image URLs for image paths.
 */
class ImageUrlBuilder {

    /**
     * The endpoint's imageUrl is read once, when the builder is constructed, so an existing
     * builder keeps that base URL.
     */
    private val client: Thumbor = Thumbor.create(AppRegistry.getEndpoint().imageUrl, "THUMBOR_KEY_PLACEHOLDER")

    fun buildImageUrl(imagePath: String?): String? {
        // Null and empty paths give null; any other path goes to buildImage unchanged.
        return if (imagePath == null || imagePath.isEmpty()) {
            null
        } else client.buildImage(imagePath).toUrl()

    }
}
