/*
 * A custom ConstraintLayout that inflates the page header layout into itself and shows a title
 * plus up to three optional icon buttons (back, left, right). All three constructors go through
 * initViews, which assigns the view binding first, then hides the buttons, then applies the styled
 * text colour. The binding must be assigned first because every property setter writes straight
 * into the bound views.
 */
package com.seltezo.esrandroid.uicomponents.header

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.seltezo.esrandroid.R
import app.databinding.PageHeaderBinding

class Header : ConstraintLayout {
    private val nullAction: Nothing? = null

    var activity: FragmentActivity? = null

    /**
     * A null title is shown as an empty string.
     */
    var title: String? = null
        set(newTitle) {
            field = newTitle
            binding.pageHeaderTitle.text = field ?: ""
        }

    /**
     * The same rule holds for the back, left and right properties: a button makes its ImageView
     * visible, wires its click handler and sets its icon; null hides the view with GONE.
     */
    var backButtonAction: HeaderActionButton? = null
        set(button) {
            field = button
            bindButton(binding.pageHeaderBack, field)
        }

    var buttonLeftAction: HeaderActionButton? = null
        set(button) {
            field = button
            bindButton(binding.pageHeaderIconLeft, field)
        }

    var buttonRightAction: HeaderActionButton? = null
        set(button) {
            field = button
            bindButton(binding.pageHeaderIconRight, field)
        }

    /**
     * Assigned in initViews before any property setter runs, since every setter reads it.
     */
    private lateinit var binding: PageHeaderBinding

    constructor(context: Context) : super(context) {
        initViews(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initViews(context, attrs, defStyle)
    }

    private fun initViews(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing true attaches the inflated header views as children of this layout.
        binding = PageHeaderBinding.inflate(layoutInflater, this, true)

        // Resetting all three to null hides every icon until a caller supplies a button.
        backButtonAction = nullAction
        buttonLeftAction = null
        buttonRightAction = null

        // With no XML attributes, as in the one-argument constructor, the array holds only
        // defaults. It is recycled once it has been read.
        context.theme.obtainStyledAttributes(attrs, R.styleable.Header, defStyle, 0).apply {
            applyAttributes(this)
            recycle()
        }
    }

    private fun applyAttributes(attributes: TypedArray) = attributes.apply {
        // Falls back to the page_header_text colour resource when header_text_color is not set.
        binding.pageHeaderTitle.setTextColor(getColor(R.styleable.Header_header_text_color, this@Header.resources.getColor(R.color.page_header_text)))
    }

    private fun bindButton(imageView: ImageView, button: HeaderActionButton?) {
        imageView.visibility = if (button != null) VISIBLE else GONE
        if (button != null) {
            // When the button is null, the previous listener and drawable stay on the view, but
            // the view is GONE.
            imageView.setOnClickListener { onButtonClick(button, it) }
            imageView.setImageDrawable(ContextCompat.getDrawable(context, button.image))
        }
    }

    private fun onButtonClick(button: HeaderActionButton?, view: View) {
        button?.run { action.invoke() }
    }

    /**
     * image is a drawable resource id, resolved through ContextCompat.getDrawable.
     */
    data class HeaderActionButton(val image: Int, val action: () -> Unit)
}
