/*
 * Context-backed service that the video screen's interactor calls with a frame object. The file
 * and media store work runs synchronously on the calling thread.
 */
package com.elberex.learningprograms.services

import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore
import com.elberex.core.utils.FileUtils
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.android.module.interactor.ContextInteractorService
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject

/**
 * Android side of the program video screen: saves a frame of the playing video as a screenshot.
 */
class LearningProgramsContextInteractorService @Inject constructor(
    @AppContext context: Context
) : ContextInteractorService(context) {

    /**
     * Only a [Bitmap] is saved: as a JPEG in the app's ".screenshots" folder, then published to
     * the gallery. Anything else is ignored; a failed write leaves no file behind.
     */
    fun saveScreenshot(screenshot: Any?) {
        val bitmap = screenshot as? Bitmap ?: return
        val folder = File(FileUtils.getExternalApplicationFolder(context) + "/.screenshots/")
        // An existing folder is kept as it is.
        folder.mkdir()
        val file = File(folder, SimpleDateFormat("yyyyMMdd HH-mm-ss").format(Date()) + ".jpg")
        try {
            // use closes the stream even when compress throws; JPEG quality is 85 of 100.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
            MediaStore.Images.Media.insertImage(context.contentResolver, file.absolutePath, file.name, file.name)
            // The bitmap is recycled only after a successful save, so on failure it is not
            // recycled.
            bitmap.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
            // The exception can come after the file was created, so a partial JPEG is removed.
            if (file.exists()) {
                file.delete()
            }
        }
    }
}
