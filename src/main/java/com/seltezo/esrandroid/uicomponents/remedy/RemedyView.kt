/*
 * Renders an optional remedy as a message plus an action button inside a ConstraintLayout. Every
 * constructor calls initView, which inflates the binding, so the views exist before anything else
 * touches them. Assigning remedy drives all later updates: null hides both views, while a value
 * resolves its string resources and wires the button to the remedy's action. The binding must be
 * inflated before remedy is assigned.
 */
package com.seltezo.esrandroid.uicomponents.remedy

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.ComponentRemedyBinding

class RemedyView : ConstraintLayout {

    /**
     * Assigned only in initView, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ComponentRemedyBinding

    var remedy: Remedy? = null
        set(value) {
            field = value
            binding.remedyMessage.visibility = if (value == null) View.GONE else View.VISIBLE
            binding.remedyButton.visibility = if (value == null) View.GONE else View.VISIBLE

            if (value != null) {
                binding.remedyMessage.text = context.getString(value.message)
                value.buttonTitle.let {
                    // Replaces the visibility just set for the button, so a remedy with a null
                    // buttonTitle shows only its message.
                    binding.remedyButton.visibility = if (it == null) View.GONE else View.VISIBLE

                    it?.let { title ->
                        binding.remedyButton.text = context.getString(title)
                        // Each remedy with a title installs a fresh listener that captures that
                        // remedy's action.
                        binding.remedyButton.setOnClickListener { view ->
                            onButtonClick(value, view)
                        }
                    }
                }
            }
        }

    constructor(context: Context) : super(context) {
        initView(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView(context, attrs, defStyle)
    }

    private fun initView(
        context: Context,
        attrs: AttributeSet?,
        style: Int
    ) {
        // Inflating with attachToRoot true adds the layout's views as children of this view.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = ComponentRemedyBinding.inflate(inflater, this, true)
    }

    private fun onButtonClick(remedy: Remedy, view: View) {
        // A null action makes the click do nothing.
        remedy.action?.invoke()
    }

    /**
     * message and buttonTitle are string resource ids, resolved through getString.
     */
    data class Remedy(
        val message: Int,
        val buttonTitle: Int?,
        val action: (() -> Unit)?
    )

}
