/*
 * Reads the screenshots folder into a sorted list of beans and deletes or renames single files on
 * disk. Each read of screenshotsList scans the folder again, so callers get a fresh snapshot.
 * Delete and rename report failure as false and never throw.
 */
package com.elberex.info.screens.screenshots

import com.elberex.info.data.InfoScreenshotsBean
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.screens.types.base.interactor.Interactor

import java.io.File
import java.util.Collections

import javax.inject.Inject

class ScreenshotsInteractor @Inject constructor(
    private val contextInteractorService: InfoContextInteractorServiceInterface
) : Interactor() {

    /**
     * Only names containing ".jpg" or ".png" are kept, and a missing or unreadable folder gives an
     * empty list.
     */
    val screenshotsList: List<InfoScreenshotsBean>
        get() {
            val result = ArrayList<InfoScreenshotsBean>()
            val screenshotsDir = File(contextInteractorService.screenshotsFolder!!)

            if (screenshotsDir.exists() && screenshotsDir.isDirectory && screenshotsDir.listFiles() != null) {
                for (file in screenshotsDir.listFiles()) {
                    if (file.name.contains(".jpg") || file.name.contains(".png")) {
                        val bean = InfoScreenshotsBean()
                        bean.path = file.absolutePath
                        // The display name drops the part from the last dot on, so "shot1.png"
                        // becomes "shot1".
                        bean.screenName = file.name.substring(0, file.name.lastIndexOf("."))
                        bean.data = file.lastModified()

                        result.add(bean)
                    }
                }

            }
            // Sorted by InfoScreenshotsBean's own ordering.
            Collections.sort(result)
            return result
        }

    fun removeFile(path: String?): Boolean {
        var result = false
        try {
            result = File(path).delete()
        } catch (e: Exception) {
        }

        return result
    }

    fun renameFile(path: String, nameFile: String): Boolean {
        var result = false

        try {
            // An empty name is refused before any file access.
            if (nameFile.isEmpty()) {
                return result
            }

            // Keeps the original directory and extension, replaces only the base name
            val newName = nameFile.trim { it <= ' ' }
            // For "/shots/a.png" and new name "b", dir is "/shots/", ext is ".png" and the target
            // is "/shots/b.png".
            val dir = path.substring(0, path.lastIndexOf("/") + 1)
            val ext = path.substring(path.lastIndexOf("."))
            val target = File(dir + newName + ext)
            // A different file already using the target name blocks the rename, while renaming a
            // file to its own name goes ahead.
            if (target.exists() && target.absolutePath != File(path).absolutePath) {
                return result
            }
            result = File(path).renameTo(target)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }
}
