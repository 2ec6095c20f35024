/*
 * Converts a nullable sensor event into a vector or quaternion, and returns the zero value when
 * the event is null.
 */
package app.extensions

import android.hardware.SensorEvent
import app.geometry.QuaternionVector
import com.seltezo.prinevel.api.dto.CartesianVector

/**
 *  extensions for advanced sensors
 */

@Suppress("MemberVisibilityCanBePrivate")
fun SensorEvent?.toCartesianVector(): CartesianVector {
    if ( this == null ) return CartesianVector.ZERO
    return CartesianVector(this.values[0].toDouble(), this.values[1].toDouble(), this.values[2].toDouble())
}

@Suppress("MemberVisibilityCanBePrivate")
fun SensorEvent?.toQuaternion(): QuaternionVector {
    if ( this == null ) return QuaternionVector.zero

    // An event with only three values gets w = 0.0; otherwise the fourth value becomes w and the
    // first three become x, y and z.
    val w = if ( this.values.size > 3) {
        this.values[3].toDouble()
    }
    else {
        0.0
    }

    return QuaternionVector(w, this.values[0].toDouble(), this.values[1].toDouble(), this.values[2].toDouble())
}
