/*
 * Wraps an EditText and a clear button, inflated from a binding, inside this LinearLayout. Each
 * constructor inflates the binding, then onFinishInflate takes the two child views from it and
 * routes their clicks to the onClear and onClick lambdas. The text and hint setters and the
 * default onClear all touch those views, so they depend on onFinishInflate having run first.
 */
package com.seltezo.esrandroid.uicomponents

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import app.databinding.ClearableEditTextBinding

class EditTextClearable : LinearLayout {

    lateinit var binding: ClearableEditTextBinding
    lateinit var editText: EditText
    lateinit var buttonClear: ImageButton

    /**
     * The default action only empties the field. The setter stores a wrapper around any new value,
     * so assigning { refresh() } stores a lambda that clears first and then refreshes.
     */
    var onClear: () -> Unit = {
        editText.text.clear()
    }
        set(value) {
            // Always clear the text before running the supplied action
            field = {
                editText.text.clear()
                value()
            }
        }

    /**
     * Runs when the inner EditText itself is tapped. The default does nothing.
     */
    var onClick: () -> Unit = {}

    /**
     * The getter returns the last value assigned here, not what the user has typed since then.
     */
    var text: String? = null
        set(value) {
            field = value
            editText.setText(value)

            // Both null and "" hide the clear button with GONE, so it takes no space. Any other
            // text shows it.
            buttonClear.visibility = if (value.isNullOrEmpty()) {
                GONE
            } else {
                VISIBLE
            }
        }

    var hint: String? = null
        set(value) {
            field = value
            editText.hint = value
        }

    constructor(context: Context) : super(context) {
        inflateBinding(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateBinding(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        inflateBinding(context)
    }

    /**
     * Passing true attaches the inflated views as children of this layout.
     */
    private fun inflateBinding(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = ClearableEditTextBinding.inflate(inflater, this, true)
    }

    /**
     * The lateinit views are first assigned here, after the view's XML children are inflated.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        buttonClear = binding.buttonClear
        editText = binding.editText

        // Each listener reads the property at click time, so lambdas assigned later still take
        // effect.
        buttonClear.setOnClickListener { onClear() }
        editText.setOnClickListener { onClick() }
    }
}
