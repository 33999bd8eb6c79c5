/*
 * Orders quality keys by their size from qualityDownloadable, largest first, because second is
 * compared against first. Elements are cast to String, and compareValues ranks a null size below
 * any value.
 */
package com.elberex.core.dialogs

import com.elberex.core.services.QualityDownloadable

class MaterialDownloadDialogProviderGetDataForQualityDialogInlinedSortedByDescendingClosure<T>(private val qualityDownloadable: QualityDownloadable) : Comparator<T> {

    override fun compare(first: T, second: T): Int {
        return compareValues(
                qualityDownloadable.getSize(second as String),
                qualityDownloadable.getSize(first as String)
        )
    }
}
