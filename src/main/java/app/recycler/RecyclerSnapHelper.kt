package app.recycler

import androidx.recyclerview.widget.LinearSnapHelper

/**
 * Snaps a scrolled list so one item comes to rest in the middle.
 */
class RecyclerSnapHelper : LinearSnapHelper()
