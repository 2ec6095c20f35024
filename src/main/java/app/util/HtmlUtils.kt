/*
 * Rewrites embed HTML, disabling fullscreen attributes and forcing iframe width and height to the
 * given values.
 */
package app.util

fun String.blockFullscreen(): String {
    // The match is case-insensitive, so AllowFullScreen is rewritten too.
    return this.replace("allowfullscreen", "donotallowfullscreen", true)
}

fun String.resizeIframe(newHeight: Int, newWidth: Int): String {
    if (newHeight <= 0 || newWidth <= 0) {
        throw IllegalArgumentException("Height and width must be greater than zero")
    }

    var modifiedIframe = this
    val regex = Regex("(width|height)=['\"](\\d*)['\"]")

    // Every copy of each quoted match is replaced and requoted with single quotes; for example,
    // height="315" becomes height='200'.
    for (matchResult in regex.findAll(modifiedIframe)) {
        val group = matchResult.groups[0] ?: throw IllegalArgumentException("bad IFrame: $modifiedIframe")

        modifiedIframe = when {
            group.value.contains("width") -> modifiedIframe.replace(group.value, "width='$newWidth'")
            group.value.contains("height") -> modifiedIframe.replace(group.value, "height='$newHeight'")
            else -> modifiedIframe
        }
    }

    return modifiedIframe
}
