/*
 * Maps a left or right side to Android's matching Gravity constant.
 */
package com.seltezo.esrandroid.core.views

import android.view.Gravity

enum class Side {
    Left,
    Right,
    ;

    val asGravity get() = when (this) {
        Left -> Gravity.LEFT
        Right -> Gravity.RIGHT
    }
}
