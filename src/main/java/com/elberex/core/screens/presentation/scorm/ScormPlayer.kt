/*
 * Builds the address of a SCORM player page for a course. The bundled player archive is unpacked
 * once into the cache. Local courses then point at that copy, and remote ones point at the web
 * player.
 */
package com.elberex.core.screens.presentation.scorm

import android.content.Context
import android.net.Uri
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.share_screen.utils.UnzipMapper
import com.elberex.core.utils.FileUtils
import com.elberex.screens.android.di.AppContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ScormPlayer @Inject constructor(
    @AppContext val context: Context
) {

    companion object {
        const val ScormAssetFilePath = "scorm/player3_2_3.zip"
        const val ScormOnlineUrl = "content/scorm_player/android"
    }

    private val unzip = UnzipMapper()
    /**
     * The target is the asset path minus its extension, under cacheDir, for example
     * cacheDir/scorm/player3_2_3.
     */
    private val directory = File(context.cacheDir, ScormAssetFilePath.substringBeforeLast("."))
    private val stringProvider: StringProvider =
        BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)

    private fun preparePlayer() {
        // Unpacking runs only when the directory is absent, and later calls reuse the existing
        // copy.
        if (!directory.exists()) {
            context.assets.open(ScormAssetFilePath).apply {
                unzip.unzipInputStream(this, directory.absolutePath)
            }
        }
    }

    fun getScormUri(uri: String): String {
        preparePlayer()
        return if (FileUtils.isLocal(uri)) {
            "file:///$directory/player.htm?courseDirectory=$uri"
        } else {
            val path = Uri.parse(uri).path
            "${stringProvider.webLink}/$ScormOnlineUrl/player.htm?courseDirectory=$path"
        }
    }
}
