/*
 * Smooths a stream of Android fixes with a six-state Kalman filter over latitude, longitude and
 * altitude, each paired with its rate of change. smooth hands each fix to updateFilter.
 * updateFilter derives velocities from the previous fix, runs update, writes the filtered position
 * back into the same Location and then runs predict over the elapsed interval. state and
 * covariance persist between calls, so the prediction made at one fix is the prior for the next.
 */
package location.tracking

import android.location.Location
import androidx.annotation.VisibleForTesting
import app.extensions.hasFiniteCoordinates
import app.extensions.toLatLng
import app.ride.IdentityMatrix
import com.seltezo.prinevel.utility.Matrix
import kotlin.math.pow

class KalmanFilter {
	private lateinit var lastLocation: Location
	/**
	 * Column vector ordered latitude, latitude rate, longitude, longitude rate, altitude, altitude
	 * rate; StateIndex names the position rows.
	 */
	private var state: Matrix? = null
	/**
	 * Process noise variance q, 0.25 squared = 0.0625, scaled in predict by powers of the
	 * interval.
	 */
	private var processNoise = .25.pow(2)
	/**
	 * Used as the observation matrix, so every state entry is measured directly.
	 */
	private val identity = IdentityMatrix(6)
	private val transposeIdentity = identity.transpose()
	private var measurementNoise: Double = 29.0
	private var covariance = Matrix(6, 6)
	/**
	 * The same variance sits on every diagonal entry, positions and velocities alike.
	 */
	private val measurementNoiseMatrix = Matrix(arrayOf(
			doubleArrayOf(measurementNoise, 0.0, 0.0, 0.0, 0.0, 0.0),
			doubleArrayOf(0.0, measurementNoise, 0.0, 0.0, 0.0, 0.0),
			doubleArrayOf(0.0, 0.0, measurementNoise, 0.0, 0.0, 0.0),
			doubleArrayOf(0.0, 0.0, 0.0, measurementNoise, 0.0, 0.0),
			doubleArrayOf(0.0, 0.0, 0.0, 0.0, measurementNoise, 0.0),
			doubleArrayOf(0.0, 0.0, 0.0, 0.0, 0.0, measurementNoise)
	))

	private fun updateFilter(location: Location) {
		if (state == null) {
			state = Matrix(6, 1, listOf(
					location.latitude,
					0.0,
					location.longitude,
					0.0,
					location.altitude,
					0.0))
		}
		// The first usable fix is only stored and comes back from smooth with its raw coordinates;
		// no update or prediction runs for it.
		if (!::lastLocation.isInitialized || !lastLocation.hasFiniteCoordinates()) {
			lastLocation = location
			return
		}
		// Fixes 2_000 ms apart give 2.0 s, and a latitude change of 0.0001 degrees then gives
		// 0.00005 degrees per second; equal times give zero velocities instead of a division by
		// zero.
		val timeDiff = (location.time - lastLocation.time) / 1_000.0 // timeDiff in seconds
		val latitudeVelocity = if (timeDiff == 0.0) .0 else (location.latitude - lastLocation.latitude) / timeDiff
		val longitudeVelocity = if (timeDiff == 0.0) .0 else (location.longitude - lastLocation.longitude) / timeDiff
		val altitudeVelocity = if (timeDiff == 0.0) .0 else (location.altitude - lastLocation.altitude) / timeDiff
		val observation = Matrix(6, 1, listOf(
				location.latitude,
				latitudeVelocity,
				location.longitude,
				longitudeVelocity,
				location.altitude,
				altitudeVelocity
		))
		update(observation)
		state?.let {
			// The caller's Location is rewritten in place, and it becomes lastLocation, so later
			// velocities come from filtered positions.
			location.latitude = it.get(StateIndex.Latitude.index, 0)
			location.longitude = it.get(StateIndex.Longitude.index, 0)
			location.altitude = it.get(StateIndex.Altitude.index, 0)
			// Runs after the update with the interval just measured, so the next fix is compared
			// with a state projected forward by that interval.
			predict(timeDiff)
		}
		location.toLatLng().toString()
		lastLocation = location
	}

	private enum class StateIndex(val index: Int) {
		Latitude(0), Longitude(2), Altitude(4);
	}

	fun smooth(location: Location): Location {
		updateFilter(location)
		return if (::lastLocation.isInitialized) lastLocation else location
	}

	@VisibleForTesting
	fun predict(timeDifference: Double) {
		state?.let {
			val transitionMatrix = Matrix(arrayOf(
					doubleArrayOf(1.0, timeDifference, 0.0, 0.0, 0.0, 0.0),
					doubleArrayOf(0.0, 1.0, 0.0, 0.0, 0.0, 0.0),
					doubleArrayOf(0.0, 0.0, 1.0, timeDifference, 0.0, 0.0),
					doubleArrayOf(0.0, 0.0, 0.0, 1.0, 0.0, 0.0),
					doubleArrayOf(0.0, 0.0, 0.0, 0.0, 1.0, timeDifference),
					doubleArrayOf(0.0, 0.0, 0.0, 0.0, 0.0, 1.0)
			))
			val timeDifference2 = timeDifference.pow(2)
			val timeDifference3 = timeDifference.pow(3)
			val timeDifference4 = timeDifference.pow(4)
			// With q = 0.0625 and a 2 s interval, dt^4/4, dt^3/2 and dt^2 all equal 4, so every
			// nonzero entry is 0.25.
			val processNoiseMatrix = Matrix(arrayOf(
					doubleArrayOf(processNoise * (timeDifference4 / 4), processNoise * (timeDifference3 / 2), 0.0, 0.0, 0.0, 0.0),
					doubleArrayOf(processNoise * (timeDifference3 / 2), processNoise * timeDifference2, 0.0, 0.0, 0.0, 0.0),
					doubleArrayOf(0.0, 0.0, processNoise * (timeDifference4 / 4), processNoise * (timeDifference3 / 2), 0.0, 0.0),
					doubleArrayOf(0.0, 0.0, processNoise * (timeDifference3 / 2), processNoise * timeDifference2, 0.0, 0.0),
					doubleArrayOf(0.0, 0.0, 0.0, 0.0, processNoise * (timeDifference4 / 4), processNoise * (timeDifference3 / 2)),
					doubleArrayOf(0.0, 0.0, 0.0, 0.0, processNoise * (timeDifference3 / 2), processNoise * timeDifference2)
			))
			state = transitionMatrix.multiply(it)
			val transitionMatrixTranspose = transitionMatrix.transpose()
			covariance = transitionMatrix.multiply(covariance)
					.multiply(transitionMatrixTranspose)
					.add(processNoiseMatrix)
		}
	}

	/**
	 * Innovation is measurement minus state, and the gain is covariance times the inverse of
	 * covariance plus measurementNoiseMatrix, with the identity standing in for the observation
	 * matrix.
	 */
	@VisibleForTesting
	fun update(measurement: Matrix) {
		state?.let {
			val tempMatrix = identity.multiply(covariance)
			val predictionMatrix = tempMatrix.multiply(transposeIdentity)
					.add(measurementNoiseMatrix)
			val innovation = measurement.subtract(identity.multiply(it))
			val kalmanGain = covariance.multiply(transposeIdentity)
					.multiply(predictionMatrix.inverse())
			state = it.add(kalmanGain.multiply(innovation))
			covariance = kalmanGain.multiply(identity).identityMinus().multiply(covariance)
		}
	}
}
