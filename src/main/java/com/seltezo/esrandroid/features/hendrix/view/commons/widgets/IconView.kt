/*
 * Shows up to four icon drawables around a text view's text. Only the two-argument constructor
 * builds the icons. It reads the IconView attributes as resource IDs and asks the app-wide font
 * manager for a drawable for each side whose ID is nonzero. It then places these drawables as
 * compound drawables. The other two constructors skip all of this, so those views show no icons.
 */
package com.seltezo.esrandroid.features.hendrix.view.commons.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.context.AppRegistry
import com.seltezo.esrandroid.R

/**
 * This widget is a subclass of [AppCompatTextView]. It shows icon drawables on its left, top, right
 * and bottom sides, configured through the IconView styleable attributes.
 */
class IconView : AppCompatTextView {
    /**
     * Resource ID of the left icon; 0 means that side gets no icon, as do the other three side
     * fields.
     */
    private var iconLeft: Int = 0
    private var iconTop: Int = 0
    private var iconRight: Int = 0
    private var iconBottom: Int = 0
    /**
     * Kept as a resource ID, not a resolved color value; it defaults to the framework white color
     * when the attribute is absent.
     */
    private var iconColor: Int = 0
    /**
     * Also a resource ID, a dimension reference defaulting to R.dimen.icon_size_default, passed
     * unresolved to the font manager.
     */
    private var iconSize: Int = 0

    constructor(context: Context) : super(context)

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // This constructor needs the attribute set and throws NullPointerException when it is
        // null.
        if (attrs == null) {
            throw NullPointerException("AttributeSet must not be null")
        }
        val attributeArray = this.context.obtainStyledAttributes(attrs, R.styleable.IconView)
        iconLeft = attributeArray.getResourceId(R.styleable.IconView_text_icon_left, 0)
        iconTop = attributeArray.getResourceId(R.styleable.IconView_text_icon_top, 0)
        iconRight = attributeArray.getResourceId(R.styleable.IconView_text_icon_right, 0)
        iconBottom = attributeArray.getResourceId(R.styleable.IconView_text_icon_bottom, 0)
        iconColor = attributeArray.getResourceId(
            R.styleable.IconView_text_icon_color,
            android.R.color.white
        )
        iconSize = attributeArray.getResourceId(
            R.styleable.IconView_text_icon_size,
            R.dimen.icon_size_default
        )
        // Recycling after the last read returns the TypedArray to the framework, so no attribute
        // may be read from it afterwards.
        attributeArray.recycle()

        // Every side shares the same color and size; a side whose ID is 0 yields null, which
        // leaves that slot empty in setCompoundDrawablesWithIntrinsicBounds.
        val drawableLeft = if (iconLeft != 0) AppRegistry.instance.fontManager.createIconDrawable(iconLeft, iconColor, iconSize) else null
        val drawableTop = if (iconTop != 0) AppRegistry.instance.fontManager.createIconDrawable(iconTop, iconColor, iconSize) else null
        val drawableRight = if (iconRight != 0) AppRegistry.instance.fontManager.createIconDrawable(iconRight, iconColor, iconSize) else null
        val drawableBottom = if (iconBottom != 0) AppRegistry.instance.fontManager.createIconDrawable(iconBottom, iconColor, iconSize) else null
        setCompoundDrawablesWithIntrinsicBounds(
            drawableLeft,
            drawableTop,
            drawableRight,
            drawableBottom
        )
    }

    /**
     * Like the one-argument constructor, this one does no attribute parsing, so the view shows no
     * icons.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
