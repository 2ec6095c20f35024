/*
 * A button that swaps its label for a loading string while busy and restores the label it had when
 * it was constructed.
 */
package com.seltezo.esrandroid.ui

import android.content.Context
import android.util.AttributeSet
import com.seltezo.esrandroid.R
import com.google.android.material.button.MaterialButton

class LoadingButton : MaterialButton {

    /**
     * Captured once, after the superclass constructor has run, so it holds the text set from XML
     * attributes and not text from later setText calls.
     */
    private var originalText: CharSequence = text
    var disabledText = R.string.global_loading_text
    private var loading: Boolean = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setLoading(isLoading: Boolean) {
        if (!isLoading) {
            text = originalText
            return
        }

        setText(disabledText)
        loading = isLoading
    }
}
