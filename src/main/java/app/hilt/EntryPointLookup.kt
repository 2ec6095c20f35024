package app.hilt

import android.content.Context

/**
 * Always resolves through the application context, whatever context is passed.
 */
object EntryPointLookup {
    @JvmStatic
    fun <T> getEntryPoint(context: Context, entryPoint: Class<T>): T =
        t7.a_2.a(
            x7.a_2.a(context.applicationContext),
            entryPoint,
        )
}
