/*
 * Wraps one info item's downloadable files together with an interactivity flag, using "info" as
 * the default type.
 */
package com.elberex.info.data.downloadable

import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.Downloadable

class InfoDownloadable(
    moduleId: Int,
    id: Int,
    content: List<Downloadable>,
    val isInteractive: Boolean,
    type: String = "info",
) : QualityDownloadable(moduleId, type, id, content)
