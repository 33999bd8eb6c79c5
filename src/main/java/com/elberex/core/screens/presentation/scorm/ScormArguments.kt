/*
 * Adds to the base url and title the SCORM data, an incompatibility flag, a web link, analytics
 * values and a data-update callback.
 */
package com.elberex.core.screens.presentation.scorm

import com.elberex.core.screens.presentation.PresentationArguments

class ScormArguments(
    url: String,
    title: String?,
    val data: String?,
    val mobileIncompatibility: Boolean,
    val webLinkToMaterial: String,
    val analyticArgs: Map<String, Any?> = mutableMapOf(),
    val scormDataUpdate: (String) -> Unit
) : PresentationArguments(url, title)
