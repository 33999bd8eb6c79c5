/*
 * Runs the three collectors in a fixed order and joins their lists. A path found by several
 * collectors is kept once, at its first place.
 */
package com.elberex.core.services

/**
 * Asks every collector for the files to delete: materials whose delete time has passed, materials
 * queued for deletion, and files in the app's folder no download uses any more.
 */
class DeleteCollectManager {

    private val collectors: List<DeleteCollector> = listOf(
        ByDownloadProviderCollector(),
        ByDeleteProviderCollector(),
        UselessFilesCollector()
    )

    /**
     * Paths of all files to delete, each once.
     */
    fun collect(): List<String> = collectors.flatMap { it.collect() }.distinct()
}
