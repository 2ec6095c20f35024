package app.core

import com.google.android.gms.tasks.Task

/**
 * A screen that may hold back leaving it (for example with unsaved edits): the task gives true
 * when the host may pop it.
 */
interface FlagSource {
    fun observeEnabled(): Task<Boolean>
}
