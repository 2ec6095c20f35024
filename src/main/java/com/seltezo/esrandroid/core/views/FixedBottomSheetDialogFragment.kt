/*
 * Base dialog fragment that shows a Material bottom sheet sized by viewConstraint instead of the
 * default layout. onCreateDialog installs a show listener that expands the sheet and attaches
 * bottomSheetCallback, which turns a drag to hidden into a cancel; onCancel then runs onClosed.
 * Each onResume recomputes the window size from the current orientation and display metrics: in
 * landscape the window takes a fraction of the width and full height at landscapeEdge, and in
 * portrait it takes full width and a fraction of the height at the bottom.
 */
package com.seltezo.esrandroid.core.views

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class FixedBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Runs only from onCancel, that is, on back, an outside touch when allowed, or a drag to
     * hidden; a plain dismiss() does not reach it.
     */
    var onClosed: (() -> Unit)? = null
    /**
     * Read once in onViewCreated, so it must be set before the view is created; later changes do
     * not reach the dialog.
     */
    var closeOnTouchOutside = true

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                // Dragging the sheet fully down hides it, so this cancels the dialog, which
                // reports the close through onCancel.
                BottomSheetBehavior.STATE_HIDDEN -> {
                    dialog?.cancel()
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    /**
     * Read on every onResume, so a change takes effect on the next resume; for example, 0.55 of a
     * 2000-pixel-high portrait display gives a 1100-pixel sheet.
     */
    var viewConstraint: ViewConstraint = ViewConstraint(
        portraitHeightPercent = .55,
        landscapeWidthPercent = .55,
        landscapeEdge = Side.Left,
    )

    private fun onBottomSheetShown(dialog: Dialog, fragment: FixedBottomSheetDialogFragment, di: DialogInterface) {
        // If the library's sheet container is not found or is not a FrameLayout, nothing happens
        // and the sheet keeps its default state and no hide callback.
        val sheetInternal = dialog.findViewById<View>(R.id.design_bottom_sheet) as? FrameLayout
        sheetInternal?.run {
            BottomSheetBehavior.from(this).apply {
                // Expanding on show skips the collapsed peek height, so the sheet fills the window
                // sized in onResume.
                state = BottomSheetBehavior.STATE_EXPANDED
                addBottomSheetCallback(fragment.bottomSheetCallback)
            }
        }
    }

    /**
     * requireActivity throws when the fragment is detached, so this and isLandscape are valid only
     * while attached.
     */
    protected val configuration: Configuration
        get() = requireActivity().resources.configuration

    protected val isLandscape: Boolean
        get() = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onClosed?.invoke()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener { di -> onBottomSheetShown(dialog, this, di) }
        return dialog
    }

    override fun onResume() {
        super.onResume()
        val metrics = DisplayMetrics().apply {
            requireActivity().windowManager.defaultDisplay.getMetrics(this)
        }
        when (isLandscape) {
            true -> {
                dialog?.window?.apply {
                    // For example, a 1920-pixel-wide landscape display and 0.55 give a
                    // 1056-pixel-wide window.
                    val width = (metrics.widthPixels * viewConstraint.landscapeWidthPercent).toInt()
                    setGravity(viewConstraint.landscapeEdge.asGravity)
                    setLayout(width, WindowManager.LayoutParams.MATCH_PARENT)
                }
            }
            false -> {
                dialog?.window?.apply {
                    val height = (metrics.heightPixels * viewConstraint.portraitHeightPercent).toInt()
                    setGravity(Gravity.BOTTOM)
                    setLayout(WindowManager.LayoutParams.MATCH_PARENT, height)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(closeOnTouchOutside)
    }
}
