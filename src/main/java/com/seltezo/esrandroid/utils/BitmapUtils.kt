package com.seltezo.esrandroid.utils

import android.content.Context
import android.graphics.Bitmap
import java.io.File

object BitmapUtils {
    /** Writes [bitmap] as a JPEG to a new file in the app's cache folder and returns it (the edit screen uploads it as the avatar). */
    fun saveToFile(bitmap: Bitmap, context: Context): File =
        File.createTempFile("avatar", ".jpg", context.cacheDir).also { file ->
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
}
