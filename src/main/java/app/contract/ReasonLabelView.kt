/*
 * Lets a view receive a reason text to show as its label.
 */
package app.contract

interface ReasonLabelView {
    fun setReasonLabel(reason: String)
}
