/*
 * Holds the file to show, plus optional settings whose sharing flag takes precedence over the app
 * configuration.
 */
package com.elberex.events.screens.pdf

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.screens.ScreenArguments

data class PdfArguments(
    val pdf: ApiFile,
    val settings: PdfSettingsBean?
) : ScreenArguments
