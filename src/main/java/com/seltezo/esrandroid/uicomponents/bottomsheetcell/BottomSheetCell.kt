/*
 * Provides a ConstraintLayout cell for a bottom sheet that shows one BottomSheetItem: its text, a
 * text colour chosen by its style, and an optional icon. Each constructor only inflates the
 * binding. The item setter then pushes each assigned item onto the bound text and icon views.
 */
package com.seltezo.esrandroid.uicomponents.bottomsheetcell

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.seltezo.esrandroid.R
import app.databinding.BottomsheetCellBinding

class BottomSheetCell : ConstraintLayout {

    /**
     * Each style maps to a colour resource id, which the item setter resolves through
     * ContextCompat.
     */
    enum class ItemStyle {
        Default,
        Destructive;

        @ColorRes
        fun getTextColor() = when(this) {
            Default -> R.color.eigengrau
            Destructive -> R.color.textError
        }
    }

    /**
     * The icon is a drawable resource id, or null when the cell has no icon.
     */
    data class BottomSheetItem(val text: String, val style: ItemStyle, @DrawableRes val icon: Int?)

    private lateinit var binding: BottomsheetCellBinding

    /*
     * Allow the item to be set at a later stage.
     * Set working value when an item is declared.
     */
    var item: BottomSheetItem? = null
    set(newItem) {
        // The field is stored before the null check. A null item is therefore kept but returns
        // early without touching any view.
        field = newItem

        if (newItem == null) return

        binding.bottomsheetText.text = newItem.text
        binding.bottomsheetText.setTextColor(ContextCompat.getColor(context, newItem.style.getTextColor()))
        // INVISIBLE, unlike GONE, keeps the icon's space in the layout when the item has no icon.
        binding.bottomsheetIcon.visibility = if (newItem.icon == null) {
            INVISIBLE
        } else {
            VISIBLE
        }

        // A drawable is loaded only for a non-null icon id.
        newItem.icon?.let {
            binding.bottomsheetIcon.setImageDrawable(context.getDrawable(it))
        }
    }

    constructor(context: Context) : super(context) {
        inflateBinding(context, null, 0)
    }

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
        inflateBinding(context, attributes, 0)
    }

    constructor(context: Context, attributes: AttributeSet, defaultStyle: Int) : super(context, attributes, defaultStyle) {
        inflateBinding(context, attributes, defaultStyle)
    }

    /**
     * Passing true attaches the inflated views as children of this cell.
     */
    private fun inflateBinding(context: Context, attributes: AttributeSet?, style: Int) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = BottomsheetCellBinding.inflate(inflater, this, true)
    }

}
