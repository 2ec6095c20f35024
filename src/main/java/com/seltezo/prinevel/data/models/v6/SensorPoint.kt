package com.seltezo.prinevel.data.models.v6

import app.extensions.roundTo
import com.seltezo.prinevel.api.dto.CartesianVector
import com.seltezo.prinevel.api.dto.SensorPointUploadDTO
import io.realm.RealmObject
import io.realm.annotations.Ignore

/**
 * Realm requires this class to be open and to keep a no-argument constructor.
 */
open class SensorPoint() : RealmObject() {

    // region Realm data
    var timestamp: Long = 0
    var accX: Double = 0.0    // x acceleration including gravity
    var accY: Double = 0.0    // y acceleration including gravity
    var accZ: Double = 0.0    // z acceleration including gravity
    var linAccX: Double = 0.0 // x linear acceleration excluding gravity
    var linAccY: Double = 0.0 // y linear acceleration excluding gravity
    var linAccZ: Double = 0.0 // z linear acceleration excluding gravity
    var gyroX: Double = 0.0   // x gyroscope
    var gyroY: Double = 0.0   // y gyroscope
    var gyroZ: Double = 0.0   // z gyroscope

    // Number of decimals the sensor values are rounded to when set
    @Ignore
    private val decimals = 5
    /**
     * Setting rounds each axis to 5 decimals, e.g. 9.806651234 becomes 9.80665; assigning accX
     * directly skips rounding.
     */
    var acceleration: CartesianVector
        get() {
            // Built fresh on each read, so changing the returned vector never alters the stored
            // fields.
            return CartesianVector(accX, accY, accZ)
        }
        set(vector) {
            accX = vector.x.roundTo(decimals)
            accY =  vector.y.roundTo(decimals)
            accZ =  vector.z.roundTo(decimals)
        }
    var gyro: CartesianVector
        get() {
            return CartesianVector(gyroX, gyroY, gyroZ)
        }
        set(vector) {
            gyroX =  vector.x.roundTo(decimals)
            gyroY =  vector.y.roundTo(decimals)
            gyroZ =  vector.z.roundTo(decimals)
        }
    var linearAcceleration: CartesianVector
        get() {
            return CartesianVector(linAccX, linAccY, linAccZ)
        }
        set(vector) {
            linAccX =  vector.x.roundTo(decimals)
            linAccY =  vector.y.roundTo(decimals)
            linAccZ =  vector.z.roundTo(decimals)
        }


    //endregion

    // region Helpers
    init {
        // Defaults to creation time in epoch milliseconds; assign timestamp afterwards to keep a
        // sample's own time.
        this.timestamp = System.currentTimeMillis()
    }
    // endregion

    // region Mapping to upload format
    fun getFileDTO(): SensorPointUploadDTO {
        // Arguments are positional, so their order must match the SensorPointUploadDTO constructor
        // exactly.
        val uploadDto = SensorPointUploadDTO(
            timestamp,
            accX,
            accY,
            accZ,
            linAccX,
            linAccY,
            linAccZ,
            gyroX,
            gyroY,
            gyroZ
        )
        return uploadDto
    }
    // endregion
}
