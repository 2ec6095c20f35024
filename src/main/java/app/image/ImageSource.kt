/*
 * Enumerates where an image may come from: gallery, camera, or both.
 */
package app.image

enum class ImageSource {
    GALLERY,
    CAMERA,
    BOTH
}
