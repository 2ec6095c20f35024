/*
 * Holds the size fractions and landscape edge that FixedBottomSheetDialogFragment applies.
 */
package com.seltezo.esrandroid.core.views

data class ViewConstraint(
    val portraitHeightPercent: Double,
    val landscapeWidthPercent: Double,
    val landscapeEdge: Side,
)
