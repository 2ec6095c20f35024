package com.seltezo.esrandroid.ui

import android.app.Activity
import android.app.AlertDialog
import androidx.annotation.StringRes
import com.github.dhaval2404.imagepicker.ImagePicker
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.listeners.AvatarSourceListener

/**
 * Lets the user pick an avatar for [activity]: from the gallery (result request code 1), the
 * camera (45) or the default avatar, which goes to the listener. The picked image comes back to
 * the activity's onActivityResult with its file path under "extra.file_path".
 */
class ImageChooser(private val activity: Activity) {

    fun showChooser(@StringRes title: Int, @StringRes directions: Int, listener: AvatarSourceListener) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(directions)
            .setPositiveButton(R.string.image_source_gallery) { _, _ -> pickFromGallery() }
            .setNegativeButton(R.string.image_source_camera) { _, _ -> pickFromCamera() }
            .setNeutralButton(R.string.image_source_default) { _, _ -> listener.setDefaultOption() }
            .show()
    }

    fun pickFromGallery() = ImagePicker.with(activity).galleryOnly().compress(1024).maxResultSize(1080, 1080).start(1)

    fun pickFromCamera() = ImagePicker.with(activity).cameraOnly().compress(1024).maxResultSize(1080, 1080).start(45)
}
