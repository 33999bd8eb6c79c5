/*
 * Carries a PDF screen's title, url, optional custom settings and optional callback.
 */
package com.elberex.core.screens.pdf

import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.screens.ScreenArguments

class PdfArguments(val title: String, val url: String, val customSettings: PdfSettingsBean?, val callback: (() -> Unit)? = null) :
    ScreenArguments
