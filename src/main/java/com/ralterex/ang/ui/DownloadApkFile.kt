/*
 * Streams an HTTP download through the activity's client into a Downloads file, moving the SeekBar
 * and dialog text as chunks arrive, and saves appName to the default shared preferences once the
 * copy finishes. The call uses the blocking execute(), so callers must run this suspend function
 * off the main thread; progress updates switch to Dispatchers.Main themselves. On API 29+ the file
 * is created through MediaStore Downloads, and on older versions it is written to
 * downloadsDir/appName. A non-success status, a missing body, a missing output stream and any
 * thrown exception each show error text with the danger tint, while success shows the success
 * tint.
 */
package com.ralterex.ang.ui

import android.content.ContentValues
import android.content.res.ColorStateList
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.SeekBar
import androidx.preference.PreferenceManager
import com.ralterex.ang.R
import com.ralterex.ang.extension.toSpeedString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream

/**
 * Downloads an APK file from the specified [url] to [downloadsDir] with a progress UI using a SeekBar.
 * Handles compatibility with different Android versions (API 29+ uses MediaStore).
 *
 * @param url The URL to download the APK file from.
 * @param downloadsDir The directory to save the APK (used on API < 29).
 */
suspend fun MainActivity.downloadApkFile(
    url: String,
    downloadsDir: File,
    appName: String,
    seekBar: SeekBar
) {
    // Any Exception from the request, the file creation or the copy lands in the catch block
    // below; nothing is rethrown, so the outcome shows up only in the UI.
    try {
        // Build the request
        val request = Request.Builder()
            .url(url)
            .build()

        // Execute the network request
        val response = client.newCall(request).execute()

        // Check if the response is successful
        if (!response.isSuccessful) {
            // The code runs on a background thread, so views are changed through runOnUiThread.
            runOnUiThread {
                txtUpdateMessageDialog.text =
                    "\u062f\u0631 \u062f\u0627\u0646\u0644\u0648\u062f \u0641\u0627\u06cc\u0644 \u0645\u0634\u06a9\u0644\u06cc \u0628\u0648\u062c\u0648\u062f \u0622\u0645\u062f\u0647 \u0627\u0633\u062a \u0644\u0637\u0641\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f."
                txtSetupApplication.text = "\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f"
                btnDownloadApplication.visibility = View.VISIBLE
                seekBar.progressTintList = ColorStateList.valueOf(resources.getColor(R.color.colorDanger))
            }
            // The body is never read on this path, so closing the response releases the
            // connection.
            response.close()
            return
        }

        // Extract content length for progress tracking
        val contentLength = response.body?.contentLength() ?: -1L
        val inputStream = response.body?.byteStream()

        // Check if input stream is available
        if (inputStream == null) {
            runOnUiThread {
                txtUpdateMessageDialog.text =
                    "\u062f\u0631 \u062f\u0627\u0646\u0644\u0648\u062f \u0641\u0627\u06cc\u0644 \u0645\u0634\u06a9\u0644\u06cc \u0628\u0648\u062c\u0648\u062f \u0622\u0645\u062f\u0647 \u0627\u0633\u062a \u0644\u0637\u0641\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f."
                txtSetupApplication.text = "\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f"
                btnDownloadApplication.visibility = View.VISIBLE
                // Unlike the non-success branch, this branch also shows
                // btnDownloadApplicationFromBrowser.
                btnDownloadApplicationFromBrowser.visibility = View.VISIBLE
                seekBar.progressTintList = ColorStateList.valueOf(resources.getColor(R.color.colorDanger))
            }
            response.close()
            return
        }

        // Initialize variables for file handling
        val outputStream: FileOutputStream?
        val file: File
        // Each read copies at most 2048 bytes, and each chunk may trigger one UI update.
        val buffer = ByteArray(2048)
        var bytesRead: Int
        var totalBytesRead = 0L

        // VERSION_CODES.Q is API 29, where MediaStore.Downloads and RELATIVE_PATH are available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Modern approach for API 29+ using MediaStore
            val values = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, appName)
                put(MediaStore.Downloads.MIME_TYPE, "application/vnd.android.package-archive")
                put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }
            val resolver = contentResolver
            // insert may return null; uri?.let then yields null, and the null-stream check below
            // handles it.
            val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
            // The as-cast throws ClassCastException if the resolver's stream is not a
            // FileOutputStream, and the catch block shows the error UI.
            outputStream = uri?.let { resolver.openOutputStream(it) } as FileOutputStream?
            file = File(uri?.path)
        } else {

            // FileOutputStream truncates an existing file of the same name in downloadsDir.
            file = File(downloadsDir, appName)
            outputStream = FileOutputStream(file)
        }

        // Check if output stream is available
        if (outputStream == null) {
            runOnUiThread {
                txtUpdateMessageDialog.text =
                    "\u062f\u0631 \u062f\u0627\u0646\u0644\u0648\u062f \u0641\u0627\u06cc\u0644 \u0645\u0634\u06a9\u0644\u06cc \u0628\u0648\u062c\u0648\u062f \u0622\u0645\u062f\u0647 \u0627\u0633\u062a \u0644\u0637\u0641\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f."
                txtSetupApplication.text = "\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f"
                btnDownloadApplication.visibility = View.VISIBLE
                btnDownloadApplicationFromBrowser.visibility = View.VISIBLE
                seekBar.progressTintList = ColorStateList.valueOf(resources.getColor(R.color.colorDanger))
            }
            response.close()
            return
        }


        // Download loop with progress calculation; the streams are closed even when it fails
        inputStream.use { outputStream.use {
            // read returns -1 at end of stream; also() stores the count so the write uses only the
            // bytes actually read.
            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                outputStream.write(buffer, 0, bytesRead)
                totalBytesRead += bytesRead

                // Update progress UI on main thread when the total size is known
                if (contentLength > 0) {
                    // Multiplying before dividing keeps integer precision, and Long arithmetic
                    // avoids overflow; for example, 1,048,576 of 4,194,304 bytes gives 104,857,600
                    // / 4,194,304 = 25.
                    val progress = ((totalBytesRead * 100) / contentLength).toInt()
                    // withContext suspends the copy loop until the main thread has applied this
                    // update, so the UI never lags more than one chunk behind.
                    withContext(Dispatchers.Main) {
                        seekBar.progress = progress

                        txtUpdateMessageDialog.text =
                            "\u062f\u0631\u062d\u0627\u0644 \u062f\u0627\u0646\u0644\u0648\u062f...\n${totalBytesRead.toSpeedString()}/${contentLength.toSpeedString()}"

                        Log.i("progressDownloadApk", "File downloaded progress  $progress")
                    }
                }
            }
        } }

        // This line runs only after the loop ends without an exception, and it stores appName, not
        // a full path.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putString("applicationStoragePath", appName).apply()

        // On API 29+ file.path is the content URI's path, not a filesystem path.
        Log.i("progressDownloadApk", "File downloaded successfully to ${file.path}")
        // Success: Update UI on main thread
        runOnUiThread {

            txtUpdateMessageDialog.text =
                "\u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f \u0648 \u0641\u0627\u06cc\u0644 \u062f\u0631 \u067e\u0648\u0634\u0647 \u062f\u0627\u0646\u0644\u0648\u062f \u0647\u0627 \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f\u0647 \u0627\u0633\u062a."
            txtSetupApplication.text = "\u0646\u0635\u0628 \u0646\u0633\u062e\u0647 \u062c\u062f\u06cc\u062f"
            btnDownloadApplication.visibility = View.VISIBLE
            // The success tint replaces any danger tint left by an earlier failed attempt on the
            // same SeekBar.
            seekBar.progressTintList = ColorStateList.valueOf(resources.getColor(R.color.colorSuccess))
        }
    } catch (e: Exception) {
        // Error handling: Update UI on main thread
        runOnUiThread {
            // This error UI matches the non-success branch, with the retry button shown and the
            // danger tint applied.
            txtUpdateMessageDialog.text =
                "\u062f\u0631 \u062f\u0627\u0646\u0644\u0648\u062f \u0641\u0627\u06cc\u0644 \u0645\u0634\u06a9\u0644\u06cc \u0628\u0648\u062c\u0648\u062f \u0622\u0645\u062f\u0647 \u0627\u0633\u062a \u0644\u0637\u0641\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f."
            txtSetupApplication.text = "\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f"
            btnDownloadApplication.visibility = View.VISIBLE
            seekBar.progressTintList = ColorStateList.valueOf(resources.getColor(R.color.colorDanger))
        }
    }
}
