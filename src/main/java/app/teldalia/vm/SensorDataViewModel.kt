package app.teldalia.vm

import androidx.lifecycle.ViewModel
import com.seltezo.prinevel.api.dto.CartesianVector
import com.seltezo.prinevel.dataprovider.SensorPointDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * One reading of the motion sensors: acceleration with and without gravity, and the gyroscope's
 * rotation rate. timestamp is wall-clock milliseconds.
 */
data class SensorSample(
    val timestamp: Long,
    val acceleration: CartesianVector,
    val linearAcceleration: CartesianVector,
    val gyroscope: CartesianVector
) {
    val gyro: CartesianVector get() = gyroscope
    val rotation: CartesianVector get() = gyroscope

    fun toSensorPointDto(): SensorPointDto = SensorPointDto(timestamp, acceleration, linearAcceleration, gyroscope)

    companion object {
        val EMPTY = SensorSample(0L, CartesianVector.ZERO, CartesianVector.ZERO, CartesianVector.ZERO)
    }
}

/**
 * Sensor readings of the ride SDK: the sampler publishes each raw sample and every reoriented one,
 * crash detection reads the raw samples and the recorder the reoriented ones.
 */
class SensorDataViewModel : ViewModel() {

    /** Samples as the phone measured them, in m/s². */
    val rawSample = MutableStateFlow(SensorSample.EMPTY)
    val sensorData: StateFlow<SensorSample> = rawSample.asStateFlow()

    /** Samples turned into the ride's frame and converted to g. */
    val reorientedSample = MutableStateFlow(SensorSample.EMPTY)
    val sensorValues: StateFlow<SensorSample> = reorientedSample.asStateFlow()

    /** How many raw samples are taken per uploaded one. */
    val sampleRate = MutableStateFlow(1)
    val sensorState: MutableStateFlow<Int> get() = sampleRate

    fun getOverSampleRate(): StateFlow<Int> = sampleRate
}
