package app.geometry

import com.seltezo.prinevel.api.dto.CartesianVector
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Converts this vector from meters/second² to G-force units.
 *
 * Divides each component by the negated standard gravity constant (-9.80665 m/s²).
 *
 * @return A new [CartesianVector] in G-force units.
 */
fun CartesianVector.convertToG(): CartesianVector =
    CartesianVector(
        x = this.x / -9.80665,
        y = this.y / -9.80665,
        z = this.z / -9.80665
    )

/**
 * Computes the magnitude of this vector.
 *
 * Formula: sqrt(x² + y² + z²)
 *
 * @return Magnitude as a [Double].
 */
fun CartesianVector.rms(): Double {
    // Euclidean length of the vector; e.g. (3, 4, 0) gives 5.0, and convertToG's sign flip does
    // not change it.
    return sqrt(x.pow(2) + y.pow(2) + z.pow(2))
}
