/*
 * Returns file names for every row in the delete-material table. All those rows are removed from
 * the table before the names are built. Each inner downloadable with a non-empty url is then
 * mapped to a file name by the files-directory naming rule.
 */
package com.elberex.core.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.db.DeleteMaterialProvider
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule

class ByDeleteProviderCollector : DeleteCollector {
    private val namingRule = AndroidSimpleFilesDirNamingRule(BaseApp.getApplication())
    private val provider = BaseApp.getApplication().assembly
        .getInstance(DeleteMaterialProvider::class.java)

    override fun collect(): List<String> {
        val items = provider.list
        provider.deleteListByIds(items.map { it.id }, "id")
        return items.mapNotNull { it.downloadable?.innerContent }
            .flatten()
            .mapNotNull { downloadable ->
                if (downloadable?.url.isNullOrEmpty()) {
                    null
                } else {
                    namingRule.getFilenameFromDownloadable(downloadable)
                }
            }
    }
}
