/*
 * Resolves theme attributes to resource ids and builds a map-viewing intent that prefers an app
 * over the browser.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import com.seltezo.esrandroid.content.actions.Mappable

@StyleRes
fun Context.resolveStyleRes(@AttrRes attribute: Int): Int {
    val value = TypedValue()
    // resolveRefs=true follows attribute references; if nothing resolves, resourceId keeps its
    // default of 0.
    theme.resolveAttribute(attribute, value, true)
    return value.resourceId
}

@ColorRes
fun Context.resolveColorRes(@AttrRes attribute: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attribute, value, true)
    return value.resourceId
}

fun Context.createMapIntent(openableMap: Mappable.OpenableMap): Intent {
    val appIntent = Intent(Intent.ACTION_VIEW).apply {
        data = openableMap.openInApp
    }
    // Falls back to the browser URI when no installed activity handles the in-app URI.
    return if (appIntent.resolveActivity(packageManager) != null) {
        appIntent
    } else {
        Intent(Intent.ACTION_VIEW).apply {
            data = openableMap.openInBrowser
        }
    }
}
