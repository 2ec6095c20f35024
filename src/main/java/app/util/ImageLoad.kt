/*
 * Wraps Glide loads into an ImageView, each bound through Glide.with to the view's lifecycle and
 * cancelling any earlier request on that view; the helpers differ in whether the URL first passes
 * through ImageUrlBuilder, in center-cropping, and in which placeholder and error drawables they
 * set.
 */
package app.util

import android.widget.ImageView
import androidx.annotation.DrawableRes
import app.challenge.ImageUrlBuilder
import app.context.AppRegistry
import com.bumptech.glide.Glide
import com.seltezo.esrandroid.R

fun ImageView.loadGamingImage(url: String?) {
    val finalUrl = ImageUrlBuilder().buildImageUrl(url)
    // Requests an 1800 by 1800 target size before center-cropping.
    Glide.with(this).load(finalUrl).placeholder(PlaceholderKind.Gaming.id)
        .override(1800, 1800)
        .centerCrop()
        .into(this)
}


/**
 * The file name is appended to the endpoint's image base, asking the server for a WebP at 200 px
 * width.
 */
fun ImageView.loadAvatar(imageName: String) {
    val url =
        "${AppRegistry.getEndpoint().imageUrl}avatar/original/$imageName?format=webp&width=200"
    Glide.with(this).load(url).placeholder(PlaceholderKind.Avatar.id).centerCrop().into(this)
}


/**
 * Runs the URL through ImageUrlBuilder but keeps the view's own scale type.
 */
fun ImageView.loadImage(url: String?) {
    val finalUrl = ImageUrlBuilder().buildImageUrl(url)
    Glide.with(this).load(finalUrl)
        .into(this)
}

fun ImageView.loadImageWithPlaceholder(url: String?, @DrawableRes placeholderType: Int) {
    val finalUrl = ImageUrlBuilder().buildImageUrl(url)
    Glide.with(this)
        .load(finalUrl)
        .placeholder(placeholderType)
        .centerCrop()
        .into(this)
}

fun ImageView.loadImageCached(url: String) {
    val finalUrl = ImageUrlBuilder().buildImageUrl(url)
    Glide.with(this)
        .load(finalUrl)
        .centerCrop()
        .into(this)
}

fun ImageView.loadImageWithPlaceholderCached(url: String, @DrawableRes placeholderType: Int) {
    val finalUrl = ImageUrlBuilder().buildImageUrl(url)
    Glide.with(this).load(finalUrl).placeholder(placeholderType)
        .into(this)
}

/**
 * Loads the URL as given; the placeholder comes from PlaceholderKind while failures show
 * ImagePlaceholder's drawable, a pattern repeated in the loaders below.
 */
fun ImageView.loadAvatarWithBorder(url: String?) {
    Glide.with(this)
        .load(url)
        .placeholder(PlaceholderKind.Avatar.id)
        .error(ImagePlaceholder.Avatar.id)
        .centerCrop()
        .into(this)
}

/**
 * Ignores any URL and shows the bundled user placeholder drawable.
 */
fun ImageView.loadPlaceholder() {
    Glide.with(this)
        .load(R.drawable.user_placeholder)
        .centerCrop()
        .into(this)
}

/**
 * No URL rewriting and no placeholder, crop or error image.
 */
fun ImageView.loadImageDirect(url: String?) {
    Glide.with(this).load(url).into(this)
}

fun ImageView.loadCachedImageRaw(url: String) {
    Glide.with(this)
        .load(url)
        .centerCrop()
        .into(this)
}

fun ImageView.loadMySpinImage(url: String) {
    Glide.with(this).load(url).placeholder(PlaceholderKind.MySpin.id)
        .error(ImagePlaceholder.MySpin.id)
        .centerCrop()
        .into(this)
}

fun ImageView.loadProfileImage(url: String?) {
    Glide.with(this).load(url)
        .placeholder(PlaceholderKind.Profile.id)
        .error(ImagePlaceholder.Profile.id)
        .centerCrop()
        .into(this)
}

/**
 * Takes a drawable resource id rather than a URL string.
 */
fun ImageView.loadStoryResource(@DrawableRes url: Int) {
    Glide.with(this).load(url).placeholder(PlaceholderKind.Story.id)
        .centerCrop()
        .into(this)
}

fun ImageView.loadStoryImage(url: String?) {
    Glide.with(this).load(url).placeholder(PlaceholderKind.Story.id)
        .error(ImagePlaceholder.Story.id)
        .centerCrop()
        .into(this)
}
