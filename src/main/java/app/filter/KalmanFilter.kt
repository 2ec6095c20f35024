/*
 * Fuses an accelerometer tilt reading with a gyroscope rate through a two-state Kalman filter
 * whose state is angle in radians and angular rate. Each estimateAngle call corrects the state
 * with update, reads the angle in degrees, then runs predict so the next call starts from the
 * propagated prior. State and covariance persist across calls, so one instance should follow one
 * ordered stream of samples.
 */
package app.filter

import androidx.annotation.VisibleForTesting
import com.seltezo.prinevel.utility.Matrix
import kotlin.math.acos

/**
 * Estimate Angle of Accelerometer using Kalman Filter
 */
internal class KalmanFilter {
    private var state: Matrix = Matrix(2, 1, listOf(0.0, 0.0))
    /**
     * Angle variance starts at 100, so the first updates lean heavily on the measurement.
     */
    private var covariance: Matrix = Matrix(2, 2, listOf(100.0, 0.0, 0.0, 1.0))
    private val measurementMatrix: Matrix = Matrix(2, 2, listOf(1.0, 0.0, 0.0, 1.0))
    private val measurementMatrixTranspose: Matrix = measurementMatrix.transpose()
    /**
     * Added in full on every predict, whatever the elapsed time.
     */
    private val processNoise: Matrix = Matrix(2, 2, listOf(0.1, 0.0, 0.0, 1.0))
    private val minNoise = 0.001

    fun estimateAngle(
            accelerationX: Double,
            gyroscopeY: Double,
            timeDifferenceInMilliseconds: Long,
    ): Double {
        val clippedX = if (accelerationX < -1.0) -1.0 else accelerationX
        // Clipping keeps acos inside its domain; π/2 − acos(x) equals asin(x), so x = 0.5 gives
        // π/6 ≈ 0.524 rad, reported as 30°.
        val a = Math.PI / 2 - acos(if (clippedX > 1) 1.0 else clippedX)
        val z = Matrix(2, 1, listOf(a, gyroscopeY.toDouble()))

        // Measurement noise, scaled by the current angle estimate
        val k = 1000.0
        // Angle noise grows with the current estimate: 0.01 rad gives 10.001, while rate noise
        // stays at minNoise so the gyro reading is followed closely.
        val R = Matrix(
                2, 2,
                listOf(
                        Math.abs(k * state[0, 0] + minNoise),
                        0.0,
                        0.0,
                        minNoise
                )

        )
        update(
                measurement = z,
                phi = R,
        )
        val estimatedAngle = state[0, 0] * (180 / Math.PI)
        predict(timeDifferenceInMilliseconds)

        return estimatedAngle
    }

    @VisibleForTesting
    fun predict(timeDifference: Long) {
        // Milliseconds become seconds and the angle advances by rate·dt: 20 ms at 0.5 rad/s adds
        // 0.01 rad.
        val stateTransitionMatrix = Matrix(
                arrayOf(
                        doubleArrayOf(1.0, timeDifference / 1000.0),
                        doubleArrayOf(
                                0.0,
                                1.0
                        )
                )
        )
        state = stateTransitionMatrix * state
        covariance = stateTransitionMatrix * covariance * stateTransitionMatrix.transpose() +
                processNoise
    }

    @VisibleForTesting
    fun update(measurement: Matrix, phi: Matrix) {
        // Measurement update with an identity measurement matrix, so angle and rate are both
        // observed directly.
        val s = measurementMatrix * covariance * measurementMatrixTranspose + phi
        val y = measurement - measurementMatrix * state

        // Kalman gain
        val k = covariance * measurementMatrixTranspose * s.inverse()

        // Update estimated state
        state = state + k * y

        // Express the covariance again
        covariance = ((k * measurementMatrix).identityMinus()) * covariance
    }
}
