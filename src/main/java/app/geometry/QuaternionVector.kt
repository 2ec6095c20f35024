package app.geometry

/**
 * Represents a quaternion.
 *
 * Components:
 * - `w`: Scalar part (real component)
 * - `x`: Imaginary i component
 * - `y`: Imaginary j component
 * - `z`: Imaginary k component
 */
data class QuaternionVector(
    val w: Double,
    val x: Double,
    val y: Double,
    val z: Double
) {

    /**
     * Converts this quaternion to a FloatArray in the form:
     * `[w, x, y, z]` with each component cast to `Float`.
     *
     * @return A `FloatArray` of size 4 containing the quaternion components.
     */
    fun toFloatArray(): FloatArray {
        // Scalar w comes first; each Double is narrowed to Float, keeping about seven significant
        // digits.
        return arrayOf(
            w.toFloat(),
            x.toFloat(),
            y.toFloat(),
            z.toFloat()
        ).toFloatArray()
    }

    companion object {
        private val ZERO = QuaternionVector(0.0, 0.0, 0.0, 0.0)
        /**
         * Every access returns the same instance; its fields are val.
         */
        val zero get() = ZERO
    }
}
