package com.seltezo.esrandroid.ui

import androidx.annotation.ColorRes

/** A row of [ActionSheetFragment]: its label, its text colour and what a tap does. */
data class SheetAction(val text: String, @ColorRes val colorRes: Int, val action: () -> Unit)
