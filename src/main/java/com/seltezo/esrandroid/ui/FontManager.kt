/*
 * Turns an icon's string, colour and size resources into a drawable. createIconDrawable converts
 * the ids into pixels and an ARGB colour, then hands the glyph text to GlyphDrawable.
 * GlyphDrawable sets up one Paint once and draws the text centred in whatever bounds it is given.
 * Alpha and colour-filter changes go straight to that same paint.
 */
package com.seltezo.esrandroid.ui

import android.app.Application
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat

/**
 * Draws the app's icon glyphs: each icon is a string resource holding its glyph, drawn with
 * [typeface] in a colour and at a size given as resource ids (0 takes black and 24dp).
 */
class FontManager(private val application: Application) {

    fun typeface(): Typeface = Typeface.DEFAULT

    fun createIconDrawable(iconRes: Int, colorRes: Int, sizeRes: Int): Drawable {
        val resources = application.resources
        // The fallback is 24dp in pixels, cut down to a whole number, so at density 2.0 it gives
        // 48px.
        val size = if (sizeRes != 0) resources.getDimensionPixelSize(sizeRes)
        else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt()
        val color = if (colorRes != 0) ContextCompat.getColor(application, colorRes) else Color.BLACK
        return GlyphDrawable(resources.getString(iconRes), typeface(), color, size)
    }

    private class GlyphDrawable(
        private val glyph: String,
        typeface: Typeface,
        color: Int,
        private val size: Int
    ) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.typeface = typeface
            this.color = color
            textAlign = Paint.Align.CENTER
            textSize = size.toFloat()
        }

        override fun draw(canvas: Canvas) {
            // Ascent is negative and descent positive, so taking off half their sum centres the
            // glyph vertically. For example, ascent -40 and descent 10 give a baseline 15px below
            // centre.
            val baseline = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(glyph, bounds.exactCenterX(), baseline, paint)
        }

        /**
         * The drawable reports a square of the text size, so a wrap_content view sizes itself to
         * size x size.
         */
        override fun getIntrinsicWidth() = size
        override fun getIntrinsicHeight() = size
        override fun setAlpha(alpha: Int) { paint.alpha = alpha }
        override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
