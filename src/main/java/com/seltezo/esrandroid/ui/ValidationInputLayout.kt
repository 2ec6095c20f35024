package com.seltezo.esrandroid.ui

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/**
 * The text field of the sign-in and profile forms. It sits inside a TextInputLayout, which the
 * form's AwesomeValidation rules check and mark with their error text.
 */
class ValidationInputLayout : TextInputEditText {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
