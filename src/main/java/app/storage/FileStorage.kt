/*
 * Persists text and JSON objects as files in app-private directories, one per StorageDirectory
 * value, obtained through Application.getDir. readObject and writeObject refuse MapMarkers, pick
 * the Json tied to the directory and go through readFile or writeFile. readFile and deleteFile
 * first call requireFile, which throws when the file is absent. Failures while writing, deleting
 * or clearing are rethrown as the project's IOException carrying the original message.
 */
package app.storage

import android.app.Application
import android.content.Context
import com.seltezo.esrandroid.data.DirectoryNotFoundException
import com.seltezo.esrandroid.data.FileNotFoundException
import com.seltezo.esrandroid.data.IOException
import com.seltezo.esrandroid.data.data.InvalidStorageTypeException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

class FileStorage @Inject constructor(private val application: Application) {

    enum class StorageDirectory {

        MapMarkers,
        Documents,
        Games,
        Caches;

        /**
         * Documents, Caches and MapMarkers get a fresh Json on every access that also writes
         * properties left at their defaults; Games shares gamingJson, which knows the polymorphic
         * gaming models.
         */
        val jsonSerializer: Json
            get() = when (this) {
                Documents -> Json { encodeDefaults = true }
                Caches -> Json { encodeDefaults = true }
                MapMarkers -> Json { encodeDefaults = true }
                Games -> gamingJson
            }

        /**
         * These names are passed to getDir, so changing one points at a different, empty directory
         * and strands existing files.
         */
        val pathName: String
            get() = when (this) {
                Documents -> "documents"
                Games -> "games"
                Caches -> "caches"
                MapMarkers -> "mapmarkers"
            }
    }


    /**
     * getDir creates a missing directory, so in practice this throws FileNotFoundException or
     * returns true; it never returns false.
     */
    private fun requireFile(fileName: String, directory: StorageDirectory): Boolean {

        val dir = application.getDir(directory.pathName, Context.MODE_PRIVATE)
        if (!dir.exists()) {
            throw DirectoryNotFoundException()
        }

        val file = File(dir, fileName)
        if (!file.exists()) {
            throw FileNotFoundException()
        }

        return true
    }

    /**
     * Reads the whole file as UTF-8 text; an existing empty file yields an empty string.
     */
    private fun readFile(fileName: String, directory: StorageDirectory): String {
        if (!requireFile(fileName, directory)) {
            throw FileNotFoundException()
        }

        val dir = application.getDir(directory.pathName, Context.MODE_PRIVATE)
        val file = File(dir, fileName)

        val fileInputStream = FileInputStream(file)

        val output = fileInputStream.bufferedReader().use { it.readText() }
        fileInputStream.close()

        return output
    }

    /**
     * FileOutputStream creates or truncates the file, so the new contents replace any earlier
     * ones.
     */
    private fun writeFile(fileContents: String, fileName: String, directory: StorageDirectory) {

        val dir = application.getDir(directory.pathName, Context.MODE_PRIVATE)

        val file = File(dir, fileName)

        val fileOutputStream = FileOutputStream(file)

        try {
            fileOutputStream.use {
                fileOutputStream.write(fileContents.toByteArray())
                fileOutputStream.flush()
                fileOutputStream.close()
            }
        } catch (ex: Exception) {
            throw IOException(ex.localizedMessage ?: ex.toString())
        }

    }

    /**
     * Deletes the direct entries and then the directory itself; File.delete signals failure by
     * returning false, so entries such as non-empty subdirectories stay silently and only thrown
     * exceptions are wrapped. A later getDir call recreates the directory.
     */
    fun clearDirectory(directory: StorageDirectory) {
        val cacheDir = application.getDir(directory.pathName, Context.MODE_PRIVATE)
        val files = cacheDir.listFiles()
        try {
            if (files != null) {
                for (file in files) {
                    file.delete()
                }
            }
            cacheDir.delete()
        } catch (ex: Exception) {
            throw IOException(ex.message ?: "Error clearing directory")
        }
    }

    /**
     * The boolean from delete is ignored, so a failed delete passes unnoticed.
     */
    fun deleteFile(fileName: String, directory: StorageDirectory) {
        if (!requireFile(fileName, directory)) {
            throw FileNotFoundException()
        }

        try {
            val dir = application.getDir(directory.pathName, Context.MODE_PRIVATE)
            File(dir, fileName).delete()
        } catch (e: Exception) {
            throw IOException(e.message ?: "Cannot remove")
        }
    }

    fun <T> readObject(
        fileName: String,
        directory: StorageDirectory,
        decoder: KSerializer<T>
    ): T {
        if (directory == StorageDirectory.MapMarkers) {
            throw InvalidStorageTypeException()
        }

        val fileContents =
            readFile(fileName, directory)

        // An empty file is treated as missing; JSON that fails to decode raises the serializer's
        // own exception, unwrapped.
        if (fileContents.isNotEmpty() && fileContents.length > 0) {
            return directory.jsonSerializer.decodeFromString(decoder, fileContents)
        } else {
            throw FileNotFoundException()
        }
    }

    fun <T : Any> writeObject(
        obj: T,
        fileName: String,
        directory: StorageDirectory,
        encoder: KSerializer<T>
    ) {
        if (directory == StorageDirectory.MapMarkers) {
            throw InvalidStorageTypeException()
        }
        // The encoded JSON overwrites any file of the same name in that directory.
        val data = directory.jsonSerializer.encodeToString(encoder, obj)
        writeFile(data, fileName, directory)
    }

}
