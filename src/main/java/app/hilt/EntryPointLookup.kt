/*
 * Resolves a Hilt entry point from any Context by first unwrapping it to the owning Application.
 */
package app.hilt

import android.content.Context

object EntryPointLookup {
    @JvmStatic
    fun <T> getEntryPoint(context: Context, entryPoint: Class<T>): T =
        dagger.hilt.EntryPoints.get(
            dagger.hilt.android.internal.Contexts.getApplication(context.applicationContext),
            entryPoint,
        )
}
