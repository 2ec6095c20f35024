/*
 * Saves kotlinx-serializable objects as UTF-8 JSON files in app-private directories chosen by
 * StorageDirectory, and reads them back. writeJson encodes the object and hands the text to
 * writeFile, which replaces the file. readJson gets the text through readFile, which first checks
 * the path with fileExists, and then decodes it while ignoring unknown keys. Both public methods
 * refuse the MapMarkers directory. Most failures surface as the project's own
 * DirectoryNotFoundException, FileNotFoundException and IOException types.
 */
package com.seltezo.prinevel.dataprovider

import android.app.Application
import com.seltezo.prinevel.data.DirectoryNotFoundException
import com.seltezo.prinevel.data.FileNotFoundException
import com.seltezo.prinevel.data.IOException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

class JsonFileStorage @Inject constructor(private val application: Application) {
  enum class StorageDirectory {
    MapMarkers,
    Documents,
    Caches;

    /**
     * Folder name passed to Application.getDir; Android creates that folder on first use if it is
     * absent.
     */
    val pathName: String
      get() = when (this) {
        Documents -> "documents"
        MapMarkers -> "mapmarkers"
        Caches -> "caches"
      }
    /**
     * The getter builds a new Json instance on every access, with the same settings for every
     * directory; ignoreUnknownKeys lets files carrying extra fields still decode.
     */
    val jsonSerializer: Json
      get() = Json { ignoreUnknownKeys = true }
  }

  private fun writeFile(fileContents: String, fileName: String, directory: StorageDirectory) {
    val contentPath: File = application.getDir(directory.pathName, 0)
    val theFile = File(contentPath, fileName)
    // Opened outside the try, so a failure to open propagates as the JDK exception and is not
    // wrapped; FileOutputStream without append truncates any existing file.
    val writer = FileOutputStream(theFile)
    try {
      val parsedFileBytes = fileContents.toByteArray(charset = Charsets.UTF_8)
      writer.write(parsedFileBytes)
      writer.flush()
      writer.close()
    } catch (exception: Exception) {
      // runCatching keeps a failing second close from hiding the original error, which is rethrown
      // as the project IOException.
      runCatching { writer.close() }
      throw IOException(exception.localizedMessage ?: exception.toString())
    }
  }

  /**
   * Reports a missing directory or file by throwing, not by returning false.
   */
  private fun fileExists(fileName: String, directory: StorageDirectory): Boolean {
    val contentPath: File = application.getDir(directory.pathName, 0)
    if (!contentPath.exists()) {
      throw DirectoryNotFoundException()
    }
    if (!File(contentPath, fileName).exists()) {
      throw FileNotFoundException()
    }
    return true
  }

  private fun readFile(fileName: String, directory: StorageDirectory): String {
    if (!fileExists(fileName, directory)) {
      throw FileNotFoundException()
    }
    val contentPath = application.getDir(directory.pathName, 0)
    val file = File(contentPath, fileName)
    val inputStream = FileInputStream(file)
    val inputReader = inputStream.bufferedReader()
    // use closes the reader and the FileInputStream beneath it, even when readText throws.
    val text: String = inputReader.use { it.readText() }
    inputStream.close()
    return text
  }

  fun <T> readJson(fileName: String, directory: StorageDirectory, decoder: KSerializer<T>): T? {
    if (directory == StorageDirectory.MapMarkers) {
      throw InvalidStorageTypeException()
    }
    // A file that exists but has no content is reported as FileNotFoundException, the same as a
    // missing one.
    val jsonFileContents = readFile(fileName, directory)
    if (jsonFileContents.isEmpty()) {
      throw FileNotFoundException()
    }
    return directory.jsonSerializer.decodeFromString(decoder, jsonFileContents)
  }

  fun <T> writeJson(obj: T, fileName: String, directory: StorageDirectory, encoder: KSerializer<T>) {
    if (directory == StorageDirectory.MapMarkers) {
      throw InvalidStorageTypeException()
    }
    val parsedFileString = directory.jsonSerializer.encodeToString(encoder, obj)
    writeFile(parsedFileString, fileName, directory)
  }
}
