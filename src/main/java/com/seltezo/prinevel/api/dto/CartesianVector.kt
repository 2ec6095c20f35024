/*
 * Serializable vector of three doubles, with a shared zero value and a conversion to a float
 * array.
 */
package com.seltezo.prinevel.api.dto

import kotlinx.serialization.Serializable

/**
 * A 3-component Cartesian vector (x, y, z).
 */
@Serializable
data class CartesianVector(
    val x: Double,
    val y: Double,
    val z: Double
) {
    companion object {
        val ZERO = CartesianVector(0.0, 0.0, 0.0)
    }

    /**
     * Element order is x, y, z; each narrowing to Float may round away precision.
     */
    fun toFloatArray(): FloatArray = floatArrayOf(
        x.toFloat(),
        y.toFloat(),
        z.toFloat()
    )
}
