/*
 * Buffers per-ride sensor samples, writes them in batches keyed by ride guid, and reads the stored
 * points back as upload DTOs.
 */
package com.seltezo.prinevel.dataprovider

import com.seltezo.prinevel.api.dto.SensorPointUploadDTO
import app.teldalia.vm.SensorSample

interface SensorPointRepository {
  fun loadUploadPoints(guid: String): List<SensorPointUploadDTO>
  fun bufferPoint(guid: String, point: SensorSample, flushCount: Int)
  fun bufferUploadPoint(guid: String, point: SensorSample, flushCount: Int)
  fun flushRemainingPoints(guid: String)
  fun flushPoints(guid: String)
}
