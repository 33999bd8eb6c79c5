/*
 * Finds files in the app's files directory that nothing references, so they can be deleted.
 * collect gathers used names through the naming rule from download inner content, the branding
 * sidebar and toolbar images and the user avatar, then lists the directory, drops used names,
 * keeps those with a listed extension and returns absolute paths. The services are resolved from
 * the application assembly at construction.
 */
package com.elberex.core.services

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.Log
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import java.io.File

class UselessFilesCollector : DeleteCollector {

    private val namingRule = AndroidSimpleFilesDirNamingRule(BaseApp.getApplication())

    private val manager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    private val storage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    private val provider = BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)

    override fun collect(): List<String> {
        // Downloads with no downloadable, a null or empty URL, or no inner content contribute
        // nothing; the inner content lists of the rest are merged into one list.
        val downloads = provider.list.mapNotNull { download ->
            val data = download.downloadable
            if (data == null || data.url.isNullOrEmpty() || data.innerContent == null) {
                null
            } else {
                data.innerContent
            }
        }.flatten()

        // These names are compared with the bare names that File.list returns below.
        val usedFiles = downloads.map { namingRule.getFilenameFromDownloadable(it) }.toMutableList()
        addToList(usedFiles, manager.configuration.branding?.sidebarImage)
        addToList(usedFiles, manager.configuration.branding?.logoForToolbar)
        storage.user.avatar.url?.let {
            usedFiles.add(namingRule.getFilenameFromUrl(it))
        }
        var path = BaseApp.getApplication().filesDir.absolutePath + "/"
        Log.d("WM-My", "files")
        val existingFiles = File(path).list()?.also {
            it.forEach {
                Log.d("WM-My", it)
            }
        }?.filterNot { file ->
            usedFiles.contains(file)
        }?.filter {
            // The extension test uses contains, so a name such as photo.png.tmp is also kept.
            listExtensions.any { extension -> it.contains(extension) }
        }
        val fullPath = existingFiles?.map { "$path$it" }
        Log.d("WM-My", "pathes")
        fullPath?.forEach {
            Log.d("WM-My", it)
        }

        // File.list yields null when the path is not a readable directory, which ends here as an
        // empty list.
        return fullPath ?: emptyList()
    }


    /**
     * Adds the file name of each size variant that has a URL; a null image adds nothing.
     */
    private fun addToList(list: MutableList<String>, image: Image?) {
        image?.small?.url?.let {
            list.add(namingRule.getFilenameFromUrl(it))
        }
        image?.medium?.url?.let {
            list.add(namingRule.getFilenameFromUrl(it))
        }
        image?.origin?.url?.let {
            list.add(namingRule.getFilenameFromUrl(it))
        }
        image?.large?.url?.let {
            list.add(namingRule.getFilenameFromUrl(it))
        }
    }

    companion object {
        private const val PNG = ".png"
        private const val JPG = ".jpg"
        private const val JPEG = ".jpeg"
        private const val PDF = ".pdf"
        private const val ZIP = ".zip"
        val listExtensions = listOf(PNG, JPG, JPEG, PDF, ZIP)
    }

}
