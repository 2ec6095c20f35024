/*
 * Reads a bundled asset fully as text, and returns null when opening or reading it throws an
 * IOException.
 */
package app.assets

import android.content.Context
import java.io.IOException

object AssetReader {
    fun readAsset(context: Context, name: String): String? = try {
        context.assets.open(name).bufferedReader().use { it.readText() }
    } catch (exception: IOException) {
        null
    }
}
