/*
 * Resolves a presentation URL to the location to open. A downloaded file is unzipped and its
 * extracted path is used. When there is no download, or extraction returns null, the URL is used
 * with its last extension dropped. It also reports connectivity and whether a downloaded copy was
 * found.
 */
package com.elberex.core.screens.presentation

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.share_screen.utils.UnzipMapper
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import java.io.IOException

abstract class PresentationInteractor : Interactor() {

	private var isDownloaded = false
	private val networkStateManager = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
	private val fileStateProvider = BaseApp.getApplication().assembly.getInstance(FileDownloadStateProvider::class.java)
	private val unzip = UnzipMapper()

	val isOnline: Boolean get() = networkStateManager.isConnected

	@Throws(IOException::class)
	open suspend fun getContentUri(url: String): String? {
		val local = fileStateProvider.getLocalFile(url)
		// Example: with no downloaded copy, "a/b/deck.zip" gives "a/b/deck".
		if (!fileStateProvider.isDownloaded(local)) return url.substringBeforeLast(".")
		// This flag is set before unzipping, so isDownloaded() returns true even when extraction
		// then yields null.
		isDownloaded = true
		val extractedPath = unzip(local)
		return extractedPath ?: url.substringBeforeLast(".")
	}

	open suspend fun unzip(local: String): String? = unzip.unzipFile(local)

	fun isDownloaded(): Boolean {
		return isDownloaded
	}
}
