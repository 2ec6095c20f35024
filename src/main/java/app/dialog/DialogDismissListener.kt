package app.dialog

/**
 * Told when a dialog is closed by its own button, before the dialog goes away.
 */
interface DialogDismissListener {
    fun onDismiss()
}
