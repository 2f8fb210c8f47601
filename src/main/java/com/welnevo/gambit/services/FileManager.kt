package com.welnevo.gambit.services

import android.content.Context
import org.apache.commons.io.FileUtils
import timber.log.Timber
import java.io.File
import java.io.IOException

class FileManager(private val context: Context) {

    /**
     * An existing file with the same name is overwritten. Write failures go to Timber.e and are
     * then rethrown to the caller.
     */
    private fun writeFile(data: ByteArray, fileName: String, directory: File): File {
        return try {
            File(directory, fileName).also {
                FileUtils.writeByteArrayToFile(it, data)
            }
        } catch (e: IOException) {
            Timber.e(e)
            throw e
        }
    }

    /**
     * The system may clear the cache directory when storage runs low.
     */
    fun saveToCache(data: ByteArray, fileName: String): File {
        val directory = cacheDirectory
        return writeFile(data, fileName, directory)
    }

    private val cacheDirectory: File
        get() = context.cacheDir
}
