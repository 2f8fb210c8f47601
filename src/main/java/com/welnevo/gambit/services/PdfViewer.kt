/*
 * Saves the PDF bytes to a cache file through FileManager and exposes that file to other apps via
 * a FileProvider content URI. showPdf builds a view intent and a send intent for the same file. It
 * opens a viewer if one is installed; otherwise it shows a toast and falls back to sharing.
 */
package com.welnevo.gambit.services

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import com.pason.mobileviewer.R
import java.io.File

/**
 * Manages displaying a PDF.
 */
class PdfViewer (
        private val context: Context,
        private val fileManager: FileManager
) {
    private val mimeType = "application/pdf"

    /**
     * A null title gives "Report.pdf", and a title such as "Daily" gives "Daily.pdf".
     */
    private fun buildFileName(title: String?) : String {
        return if (title == null) "Report.pdf" else "$title.pdf"
    }

    private fun buildSendIntent(file: File) : Intent {
        val uri = getFileUri(file)

        val intent = Intent(Intent.ACTION_SEND)
        intent.setDataAndType(uri, mimeType)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Other apps can read the content URI only because this flag grants them access.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        intent.putExtra(Intent.EXTRA_EMAIL, "")
        intent.putExtra(Intent.EXTRA_STREAM, uri)

        return intent
    }

    private fun buildViewIntent(file: File) : Intent {
        val uri = getFileUri(file)

        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, mimeType)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        intent.putExtra(Intent.EXTRA_STREAM, uri)

        return intent
    }

    /**
     * FileProvider throws IllegalArgumentException if the file lies outside the paths configured
     * for this authority.
     */
    private fun getFileUri(file: File): Uri? {
        return FileProvider.getUriForFile(context,
                context.getString(R.string.file_provider_authority), file)
    }

    fun showPdf(pdf: ByteArray, title: String?) {
        val tempFile = fileManager.saveToCache(pdf, buildFileName(title))

        val viewIntent = buildViewIntent(tempFile)
        val sendIntent = buildSendIntent(tempFile)

        // resolveActivity returns null when no app handles the intent, which avoids
        // ActivityNotFoundException.
        if (viewIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(viewIntent)
        } else {
            Toast.makeText(context,
                    context.getString(R.string.reports_pdf_reader_not_available),
                    Toast.LENGTH_LONG)
                    .show()

            // If no app can view or receive the PDF, only the toast appears.
            if (sendIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(sendIntent)
            }
        }
    }
}
