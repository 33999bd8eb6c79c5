/*
 * Attestation downloadable that keeps a title and hands module id, type, id and content to
 * QualityDownloadable.
 */
package com.elberex.attestation.data.beans.downloadable

import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.Downloadable

class AttestationDownloadable(moduleId: Int, id: Int, type: String, val title: String, content: List<Downloadable>) : QualityDownloadable(moduleId, type, id, content) {
}
