/*
 * Buffers sensor samples in memory and writes them to per-ride Realm databases in batches.
 * streamBuffer fills the raw sensor Realm, and uploadBuffer fills the sensor Realm. Each full
 * upload batch also goes through GaldeLiaClassifier, and the result is emitted on
 * RidingDataViewModel flows inside its viewModelScope. flushBuffers writes whatever is left in
 * both buffers. loadUploadPoints reads the sensor Realm back as upload DTOs.
 */
package com.seltezo.prinevel.dataprovider

import androidx.lifecycle.viewModelScope
import com.seltezo.prinevel.api.dto.SensorPointUploadDTO
import com.seltezo.prinevel.data.models.v6.SensorPoint
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmResults
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.galdelia.GaldeLiaClassifier
import app.teldalia.vm.RidingDataViewModel
import app.teldalia.vm.SensorSample

class RealmSensorPointRepository @Inject constructor(
  private val realmStorage: RealmStorage,
  private val galdeLiaModel: GaldeLiaClassifier,
  private val ridingDataViewModel: RidingDataViewModel
) : SensorPointRepository {

  /**
   * Pending samples for the raw sensor Realm; they are written and cleared once the size reaches
   * flushCount.
   */
  private val streamBuffer: MutableList<SensorPointDto> = mutableListOf()
  /**
   * Pending samples for the sensor Realm; each full batch is classified before it is written.
   */
  private val uploadBuffer: MutableList<SensorPointDto> = mutableListOf()

  override fun loadUploadPoints(guid: String): List<SensorPointUploadDTO> {
    val sensorRealm: Realm =
      Realm.getInstance(realmStorage.getSensorConfiguration(guid))
    val sensorPointList: RealmResults<SensorPoint> =
      sensorRealm.where(SensorPoint::class.java).findAll()
    // The DTOs are built before the Realm is closed, because managed SensorPoint objects can't be
    // read once their Realm is closed.
    val uploadDtoList: List<SensorPointUploadDTO> = mutableListOf<SensorPointUploadDTO>().apply {
      sensorPointList.forEach { sensorPoint: SensorPoint ->
        add(sensorPoint.getFileDTO())
      }
    }
    sensorRealm.close()
    return uploadDtoList
  }

  override fun bufferPoint(guid: String, point: SensorSample, flushCount: Int) {
    val sampleCopy = SensorSample(point.timestamp, point.acceleration, point.linearAcceleration, point.gyro)
    streamBuffer.add(sampleCopy.toSensorPointDto())
    // With flushCount 50, the 50th buffered call writes all 50 samples and clears the list, and
    // the 51st call starts a new batch; a flushCount of 1 or less writes every sample at once.
    if (streamBuffer.size >= flushCount) {
      writePoints(realmStorage.getRawSensorConfiguration(guid), streamBuffer)
      streamBuffer.clear()
    }
  }

  override fun bufferUploadPoint(guid: String, point: SensorSample, flushCount: Int) {
    uploadBuffer.add(point.toSensorPointDto())
    if (uploadBuffer.size >= flushCount) {
      // Classification runs synchronously on the caller's thread before the write, and only the
      // two emits are launched as coroutines.
      val motoModes = galdeLiaModel.classify(uploadBuffer)
      ridingDataViewModel.viewModelScope.launch {
        ridingDataViewModel.galdeLiaResultFlow.emit(motoModes)
      }
      ridingDataViewModel.viewModelScope.launch {
        ridingDataViewModel.galdeLiaFlow.emit(motoModes.dominantMode())
      }
      // The batch is persisted only after classification, and the buffer is cleared only after the
      // write, so a failing write leaves the samples buffered.
      writePoints(realmStorage.getSensorConfiguration(guid), uploadBuffer)
      uploadBuffer.clear()
    }
  }

  override fun flushPoints(guid: String) {
    flushBuffers(guid)
  }

  override fun flushRemainingPoints(guid: String) {
    flushBuffers(guid)
  }

  private fun flushBuffers(guid: String) {
    // Runs even when uploadBuffer is empty, which commits a transaction that creates no objects;
    // the raw buffer is written only when it has samples.
    writePoints(realmStorage.getSensorConfiguration(guid), uploadBuffer)
    uploadBuffer.clear()
    if (streamBuffer.size > 0) {
      writePoints(realmStorage.getRawSensorConfiguration(guid), streamBuffer)
      streamBuffer.clear()
    }
  }

  private fun writePoints(config: RealmConfiguration, points: List<SensorPointDto>) {
    val sensorRealm: Realm = Realm.getInstance(config)
    // executeTransaction commits every point at once, or cancels the whole batch if copying
    // throws.
    sensorRealm.executeTransaction { copyPointsToRealm(points, it) }
    sensorRealm.refresh()
    sensorRealm.close()
  }

  private fun copyPointsToRealm(points: List<SensorPointDto>, realm: Realm) {
    points.forEach { dto: SensorPointDto ->
      val sensorPoint: SensorPoint = realm.createObject(SensorPoint::class.java)
      sensorPoint.timestamp = dto.timestamp
      sensorPoint.acceleration = dto.acceleration
      sensorPoint.linearAcceleration = dto.linearAcceleration
      sensorPoint.gyro = dto.gyro
    }
  }
}
