/*
 * Buffers accelerometer and gyroscope samples and, once exactly 50 have built up, runs a
 * TensorFlow Lite model from the assets to score five travel modes. classify is the only entry
 * point. It appends samples to recentPoints, and only when the buffer holds exactly 50 does it
 * split them into six per-axis arrays, clear the buffer, load and run the model, and store the
 * scores as percentages in result. Any other call returns the last stored ModeTally, which starts
 * as all zeros.
 */
package app.galdelia

import android.content.Context
import android.content.res.AssetFileDescriptor
import app.elnovia.LogEvent
import app.elnovia.RideTracker
import com.seltezo.prinevel.dataprovider.SensorPointDto
import com.seltezo.prinevel.galdelia.ModelNotFoundException
import java.io.FileInputStream
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import javax.inject.Inject
import org.tensorflow.lite.Interpreter

/**
 * Uses the injected Context to reach the assets and the RideTracker to log a missing model.
 */
class GaldeLiaClassifier @Inject constructor(
    private val context: Context,
    private val logger: RideTracker,
) {
    companion object

    /**
     * The last computed tally, returned unchanged by calls that do not complete a 50-sample
     * window.
     */
    private var result = ModeTally(0, 0, 0, 0, 0)
    /**
     * Samples carried across classify calls until a window fills.
     */
    private val recentPoints = mutableListOf<SensorPointDto>()

    /**
     * Truncates toward zero, so a score of 0.876f becomes 87.
     */
    private fun toPercent(percent: Float): Long = (percent * 100).toLong()

    /**
     * Maps the model's byte range inside the asset file read-only, starting at the descriptor's
     * start offset and running for its declared length. The stream and the descriptor are closed
     * after mapping, and the mapped buffer stays usable.
     */
    private fun loadModel(): MappedByteBuffer {
        val assets = context.assets ?: throw ModelNotFoundException("galdeLiaCNN.tflite")
        // A model file missing from the assets is reported the same way as missing assets.
        val assetFileDescriptor: AssetFileDescriptor = try { assets.openFd("galdeLiaCNN.tflite") } catch (e: java.io.IOException) { throw ModelNotFoundException("galdeLiaCNN.tflite") }
        val inputStream: FileInputStream? = FileInputStream(assetFileDescriptor?.fileDescriptor)
        val fileChannel: FileChannel? = inputStream?.channel
        val startOffset: Long = assetFileDescriptor?.startOffset ?: 0
        val declaredLength: Long = assetFileDescriptor?.declaredLength ?: 0
        return fileChannel!!.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength).also {
            inputStream?.close()
            assetFileDescriptor.close()
        }
    }

    // Points accumulate until exactly 50 samples are available for one inference
    fun classify(points: List<SensorPointDto>): ModeTally {
        recentPoints.addAll(points)
        if (recentPoints.size == 50) {
            val accelerationX = FloatArray(50)
            val accelerationY = FloatArray(50)
            val accelerationZ = FloatArray(50)
            val gyrationX = FloatArray(50)
            val gyrationY = FloatArray(50)
            val gyrationZ = FloatArray(50)
            // Index i of every array comes from the i-th buffered sample, so each array holds one
            // axis over the whole window.
            recentPoints.withIndex().forEach {
                accelerationX[it.index] = it.value.acceleration.x.toFloat()
                accelerationY[it.index] = it.value.acceleration.y.toFloat()
                accelerationZ[it.index] = it.value.acceleration.z.toFloat()
                gyrationX[it.index] = it.value.gyro.x.toFloat()
                gyrationY[it.index] = it.value.gyro.y.toFloat()
                gyrationZ[it.index] = it.value.gyro.z.toFloat()
            }
            // Clearing here means the next window needs another full set of samples.
            recentPoints.clear()

            // The model input has six rows of 50 floats each, in the order acceleration X, Y, Z,
            // then gyro X, Y, Z.
            val parameters = arrayOf(
                accelerationX,
                accelerationY,
                accelerationZ,
                gyrationX,
                gyrationY,
                gyrationZ
            )
            // One row of five scores, indexed by GaldeLiaType.classifierIndex.
            val output = arrayOf(FloatArray(5))

            // The model is loaded and a new interpreter is built on every inference, and the
            // interpreter is closed after the run.
            try {
                val tfModel = loadModel()
                val interpreter = Interpreter(tfModel)
                interpreter.run(parameters, output)
                interpreter.close()
            } catch (e: ModelNotFoundException) {
                // Without a model the event is logged and output stays all zeros, so the stored
                // tally is all zeros and hasData() returns false.
                logger.trackEvent(LogEvent.GaldeLiaModelNotFound, null)
            }

            // Each score is read at its mode's classifierIndex, which differs from the order of
            // this constructor's arguments. For example, the motorcycle value comes from output
            // slot 2.
            this.result = ModeTally(
                toPercent(output[0][GaldeLiaType.Motorcycle.classifierIndex]),
                toPercent(output[0][GaldeLiaType.Car.classifierIndex]),
                toPercent(output[0][GaldeLiaType.Stationary.classifierIndex]),
                toPercent(output[0][GaldeLiaType.Bicycle.classifierIndex]),
                toPercent(output[0][GaldeLiaType.Walking.classifierIndex])
            )

            return this.result
        }
        return result
    }
}
