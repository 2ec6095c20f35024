/*
 * Reads four motion sensors into cached latest events and, on a fixed-rate executor, turns them
 * into samples that it publishes to view-model flows and buffers in a repository while a ride
 * records. The sensor listener only overwrites the cached events, and the timer task reads
 * whatever is cached at each tick. Only every rate-th tick is rotated by the rotation-vector
 * quaternion, published as a reoriented sample, fed to a Kalman angle estimate and checked for
 * recording-state changes. Ticks only happen after start has created the executor, and
 * stopSampling removes both the executor and the listener.
 */
package app.filter

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.lifecycle.viewModelScope
import app.contact.RecordingState
import app.teldalia.model.TeldaLiaManager
import app.teldalia.vm.RidingDataViewModel
import app.teldalia.vm.SensorDataViewModel
import app.teldalia.vm.SensorSample
import app.extensions.now
import app.extensions.toCartesianVector
import app.extensions.toQuaternion
import app.geometry.QuaternionVector
import app.geometry.convertToG
import com.kizitonwose.time.Interval as Countdown
import com.kizitonwose.time.Millisecond as SamplingFrequency
import com.kizitonwose.time.Millisecond as SamplingFrequencyBase
import com.seltezo.prinevel.api.dto.CartesianVector
import com.seltezo.prinevel.dataprovider.SensorPointRepository
import com.seltezo.prinevel.utility.NativeMethods
import kotlinx.coroutines.launch
import sampling.FrequencyConfig
import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class RideSensorSampler @Inject constructor(
	context: Context,
	private val sensorDataRepository: SensorPointRepository,
	private val sensorViewModel: SensorDataViewModel,
	private val ridingViewModel: RidingDataViewModel
): SensorSampler {
	private object FrequencyFactory: () -> SamplingFrequencyBase {
		override fun invoke(): SamplingFrequencyBase = SamplingFrequency::class.java.newInstance()
	}

	/**
	 * Read afresh on each use, so its value can change between two checks within one tick.
	 */
	private val checkRecording: Boolean get() = ridingViewModel.recordingState.value == RecordingState.Recording
	/**
	 * Each holds the latest event of its sensor type; the listener replaces it and the timer task
	 * reads it, and it stays null until that sensor first reports.
	 */
	private var accelerometerEvent: SensorEvent? = null
	private var gyroscopeEvent: SensorEvent? = null
	private var linearAccelerationEvent: SensorEvent? = null
	private var rotationVectorEvent: SensorEvent? = null

	/**
	 * Pairs one raw sample with the orientation taken at the same tick; reorientedSample
	 * recomputes the rotation on every read, so the task reads it once into localSample.
	 */
	inner class SensorSnapshot(private val orientation: QuaternionVector, val sensorValues: SensorSample) {
		/**
		 * Both accelerations are converted with convertToG and go through the invert variant,
		 * while the gyroscope is only rotated.
		 */
		val reorientedSample: SensorSample get() =
			SensorSample(
				sensorValues.timestamp,
				reorientAndInvertVector(sensorValues.acceleration.convertToG(), orientation),
				reorientAndInvertVector(sensorValues.linearAcceleration.convertToG(), orientation),
				reorientVector(sensorValues.gyroscope, orientation)
			)
	}

	private val sensorListener = object : SensorEventListener {
		override fun onSensorChanged(event: SensorEvent?) {
			if (event == null) {
				accurate = false
				return
			}
			// NO_CONTACT and UNRELIABLE mark the reading as not accurate; low, medium, high and
			// any other status count as accurate.
			accurate = when(event.accuracy) {
				SensorManager.SENSOR_STATUS_ACCURACY_HIGH -> true
				SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM -> true
				SensorManager.SENSOR_STATUS_ACCURACY_LOW -> true
				SensorManager.SENSOR_STATUS_NO_CONTACT -> false
				SensorManager.SENSOR_STATUS_UNRELIABLE -> false
				else -> true
			}
			// Events from any other sensor type are ignored.
			when(event.sensor.type) {
				Sensor.TYPE_ACCELEROMETER -> accelerometerEvent = event
				Sensor.TYPE_LINEAR_ACCELERATION -> linearAccelerationEvent = event
				Sensor.TYPE_GYROSCOPE -> gyroscopeEvent = event
				Sensor.TYPE_ROTATION_VECTOR -> rotationVectorEvent = event
			}
		}
		override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
	}

	private val accelerometer: CartesianVector get() = accelerometerEvent.toCartesianVector()
	private val gyroscope: CartesianVector get() = gyroscopeEvent.toCartesianVector()

	private val linearAcceleration: CartesianVector get() =
		linearAccelerationEvent.toCartesianVector()

	/**
	 * Builds a new snapshot on every read, stamped with wall-clock time rather than the sensor
	 * event's timestamp.
	 */
	private val buildSnapshot: SensorSnapshot get() {
		val orientation: QuaternionVector = rotationVectorEvent.toQuaternion()
		val valueSample = SensorSample(
			System.currentTimeMillis(),
			accelerometer,
			linearAcceleration,
			gyroscope
		)
		return SensorSnapshot(orientation, valueSample)
	}

	/**
	 * Flattens the vector and quaternion to float arrays for NativeMethods and reads the first
	 * three results back as x, y and z.
	 */
	private fun reorientVector(value: CartesianVector, orientation: QuaternionVector): CartesianVector {
		val cartesianArray = value.toFloatArray()
		val orientationArray = orientation.toFloatArray()
		val rotatedVector = nativeMethods.reorientVectorWithQuaternion(orientationArray, cartesianArray)
		return CartesianVector(rotatedVector[0].toDouble(), rotatedVector[1].toDouble(), rotatedVector[2].toDouble())
	}

	private fun reorientAndInvertVector(value: CartesianVector, orientation: QuaternionVector): CartesianVector {
		val cartesianArray = value.toFloatArray()
		val orientationArray = orientation.toFloatArray()
		val rotatedVector = nativeMethods.reorientAndInvertVectorWithQuaternion(orientationArray, cartesianArray)
		return CartesianVector(rotatedVector[0].toDouble(), rotatedVector[1].toDouble(), rotatedVector[2].toDouble())
	}

	/**
	 * Runs once per executor period; the raw sample is emitted on every tick, and tick counts the
	 * runs.
	 */
	private val samplingTask: TimerTask = object: TimerTask() {
		override fun run() {
			val snapshot = buildSnapshot
			val recording = ridingViewModel.rideId
			sensorViewModel.viewModelScope.launch {
				sensorViewModel.rawSample.emit(snapshot.sensorValues)
			}

			tick++
			if(recording != null && checkRecording && rate > 1)
				// While a ride id exists, recording is on and rate is above 1, every raw sample is
				// buffered with effectiveOversample.
				sensorDataRepository.bufferPoint(recording, snapshot.sensorValues, effectiveOversample)
			// Only every rate-th sample is reoriented and published
			if(skipCount >= rate - 1) {
				val localSample = snapshot.reorientedSample
				sensorViewModel.viewModelScope.launch {
					sensorViewModel.reorientedSample.emit(localSample)
				}
				if(recording != null && checkRecording)
					sensorDataRepository.bufferUploadPoint(recording, localSample, baseOversample)
				// Recording-state changes are only noticed on publishing ticks.
				updateRideState(ridingViewModel.recordingState.value)
				skipCount = 0
				val time = localSample.timestamp
				// Locked on the sampler, so stop cannot replace the filter or lastResetTime in the
				// middle of an estimate; delta is the time since the previous estimate or since
				// the last stop.
				if(checkRecording) synchronized(this@RideSensorSampler) {
					val delta = time - lastResetTime
					val angle = orientationTracker.estimateAngle(
						localSample.acceleration.x,
						localSample.gyroscope.y,
						delta
					)
					ridingViewModel.viewModelScope.launch {
						ridingViewModel.angle.emit(angle)
					}
					lastResetTime = time
				}
			}
			else
				++skipCount
		}
	}

	/**
	 * Acts only when the state changes: Stopped flushes the remaining points and Paused flushes
	 * the buffered points. Other states do nothing, and without a ride id the new state is still
	 * stored.
	 */
	private fun updateRideState(newState: RecordingState?) {
		if(newState != rideState) {
			rideState = newState
			ridingViewModel.rideId?.run {
				when (rideState) {
					RecordingState.Stopped -> sensorDataRepository.flushRemainingPoints(this)
					RecordingState.Paused -> sensorDataRepository.flushPoints(this)
					else -> { }
				}
			}
		}
	}
	/**
	 * Starts from the current state, so the first tick does not flush.
	 */
	private var rideState: RecordingState? = ridingViewModel.recordingState.value

	private var lastResetTime = now()
	private var orientationTracker = KalmanFilter()
	private val nativeMethods = NativeMethods()

	private val sensorTypes = listOf(
		Sensor.TYPE_LINEAR_ACCELERATION,
		Sensor.TYPE_ACCELEROMETER,
		Sensor.TYPE_GYROSCOPE,
		Sensor.TYPE_ROTATION_VECTOR
	)
	private var accurate = false
	private var skipCount = 0L
	private val sensorManager: SensorManager =
		context.applicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager

	private var executor: ScheduledExecutorService? = null
	/**
	 * The base period; samplingFrequency multiplies it by rate for both the listener and the
	 * executor.
	 */
	private var frequency: Countdown<SamplingFrequency> = Countdown(0, FrequencyFactory)
	private var rate: Int = 1

	private val poolSize: Int = 5 // Core pool size of the sampling executor
	/**
	 * Truncated to an integer: a samplePeriod of 0.02 gives 50.
	 */
	private val baseRate: Number = (1 / FrequencyConfig.EXPLORE_MODE.samplePeriod).toInt()
	private val baseOversample: Int get() = baseRate.toInt()
	/**
	 * Keeps effectiveOversample equal to baseOversample times rate, so rate should change only
	 * through here.
	 */
	private fun setRate(newRate: Int) {
		rate = newRate
		effectiveOversample = baseOversample * newRate
	}

	/**
	 * Set for rate 1 at construction; start recomputes it through setRate.
	 */
	private var effectiveOversample = (baseOversample * rate)

	/**
	 * A 20 ms base frequency with rate 3 gives 60 ms.
	 */
	val samplingFrequency: Countdown<SamplingFrequency> get() = frequency.scaledBy(rate)

	var tick: Long = 0L

	/**
	 * When not sampling, the null executor is skipped and only the listener is unregistered.
	 */
	fun stopSampling() {
		executor?.shutdown()
		executor = null
		sensorManager.unregisterListener(sensorListener)
	}

	/**
	 * Does not stop sampling. It zeroes the published angle and resets the filter and time base
	 * under the lock the task uses.
	 */
	override fun stop() {
		ridingViewModel.viewModelScope.launch {
			ridingViewModel.angle.emit(0.0)
		}
		synchronized(this) {
			lastResetTime = now()
			orientationTracker = KalmanFilter()
		}
	}

	/**
	 * Starts at the explore-mode interval and the view model's oversample rate, unless sampling
	 * already runs.
	 */
	override fun ensureStarted() {
		if (executor != null) return
		// A non-null executor is the sign that sampling is already running.
		start(Countdown(FrequencyConfig.EXPLORE_MODE.interval().toMillis(), FrequencyFactory), sensorViewModel.getOverSampleRate().value)
	}

	/**
	 * Restarts from scratch: it drops any previous executor and listener, registers all four
	 * sensors at the scaled period in microseconds, and schedules the task with no delay at the
	 * same period in milliseconds.
	 */
	override fun start(frequency: Countdown<SamplingFrequency>, oversample: Int) {
		stopSampling()
		if(executor?.isShutdown == false) executor?.shutdown()
		this.frequency = frequency
		setRate(oversample)
		sensorTypes.forEach { type ->
			sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(type),
				samplingFrequency.inMicroseconds.longValue.toInt())
		}
		executor = Executors.newScheduledThreadPool(poolSize).also {
			it.scheduleAtFixedRate(
				samplingTask,
				0,
				samplingFrequency.inMilliseconds.longValue,
				TimeUnit.MILLISECONDS
			)
		}
	}

	init {
		// The native "quaternions" library is not in the repository: NativeMethods does its
		// rotations in Kotlin, so nothing is loaded here and a missing library cannot stop the start.
	}
}
