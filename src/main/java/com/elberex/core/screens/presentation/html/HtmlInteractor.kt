package com.elberex.core.screens.presentation.html

import com.elberex.core.screens.presentation.PresentationInteractor
import java.io.IOException

class HtmlInteractor : PresentationInteractor() {
	@Throws(IOException::class)
	override suspend fun getContentUri(url: String): String? {
		val path = super.getContentUri(url)
		return if (path != null) if (path.startsWith("/")) "file://$path" else path else null
	}
}
