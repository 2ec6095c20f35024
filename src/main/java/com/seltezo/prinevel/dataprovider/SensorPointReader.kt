/*
 * Reads every SensorPoint in a given realm and turns each into an upload DTO.
 */
package com.seltezo.prinevel.dataprovider

import com.seltezo.prinevel.api.dto.SensorPointUploadDTO
import com.seltezo.prinevel.data.models.v6.SensorPoint
import io.realm.Realm

class SensorPointReader(private val realm: Realm) {

    /**
     * The reader does not close the realm by itself, so the caller must call close after reading.
     */
    fun close() {
        realm.close()
    }

    /**
     * There is no filter, so every SensorPoint in the realm is returned.
     */
    fun getSensorPointDtos(): List<SensorPointUploadDTO> =
        realm.where(SensorPoint::class.java).findAll().map { sensorPoint ->
            sensorPoint.getFileDTO()
        }
}
