/*
 * Picks download rows marked "deleted" that are also past their deleteTime outside tester builds,
 * removes those rows, and returns file names for their inner downloadables. Any downloadable still
 * held by a kept row is dropped from the result, so a file shared with a live row is not reported.
 * Entries with an empty url yield no name.
 */
package com.elberex.core.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.utils.DebugChecker
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule

class ByDownloadProviderCollector : DeleteCollector {
    private val namingRule = AndroidSimpleFilesDirNamingRule(BaseApp.getApplication())
    private val provider = BaseApp.getApplication().assembly
        .getInstance(DownloadsProvider::class.java)

    override fun collect(): List<String> {
        val items = provider.list
            .groupBy {
                // Testers delete every "deleted" row at once; otherwise a row qualifies once its
                // deleteTime has passed.
                val isDebug = DebugChecker().isDebugForTesters()
                if (isDebug) {
                    it.status == "deleted"
                } else {
                    System.currentTimeMillis() >= it.deleteTime && it.status == "deleted"
                }
            }
        // Example: if due row A and kept row B both hold item X, X is removed here and only A's
        // other items are returned.
        val downloadablesById = items[true].orEmpty()
        val downloadable = downloadablesById.mapNotNull { it.downloadable?.innerContent }
            .flatten()
            .toMutableList()
        items[false].orEmpty().forEach {
            it.downloadable?.innerContent?.forEach { innerContent ->
                downloadable.removeAll { down ->
                    down == innerContent
                }
            }
        }
        provider.deleteListByIds(downloadablesById.map { it.id }, "id")
        return downloadable.mapNotNull { downl ->
            if (downl?.url.isNullOrEmpty()) {
                null
            } else {
                namingRule.getFilenameFromDownloadable(downl)
            }
        }
    }

    companion object {
        const val THREE_DAYS = 1000 * 60 * 60 * 72L
    }
}
