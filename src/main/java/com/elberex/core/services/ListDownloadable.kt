/*
 * Groups several Downloadable items into one composite whose size, fixed at construction, sums its
 * parts; equality and hashing follow contents, not the id.
 */
package com.elberex.core.services

import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.download.DownloadableUtils

open class ListDownloadable(id: Int, private val list: List<Downloadable>) :
    Downloadable {
    private val listId: Int = id

    override fun getId(): Int = listId

    override fun getUrl(): String? = null

    constructor(list: List<Downloadable>) : this(list.hashCode(), list)

    /**
     * Arrays hash by identity, so each call gets a new id even for equal items; null items are
     * dropped.
     */
    constructor(vararg downloadable: Downloadable?) : this(
        downloadable.hashCode(),
        downloadable.filterNotNull()
    )

    /**
     * Runs during construction, after list is set; items reporting neededForSizeCalculation false,
     * as this class does, are skipped, and sizes 100, 0 and -5 sum to 100.
     */
    private val totalSize: Long = DownloadableUtils.collectDownloadables(this)
        .filter { it.neededForSizeCalculation() && it.size > 0 }
        .sumOf { it.size }

    override fun getSize(): Long = totalSize

    override fun getInnerContent(): List<Downloadable?> {
        return list
    }

    override fun getType(): String {
        return this::class.java.name
    }

    override fun neededForSizeCalculation(): Boolean = false

    override fun equals(other: Any?): Boolean {
        return (other is ListDownloadable)
                && other.size == this@ListDownloadable.size
                && other.list == this@ListDownloadable.list
    }

    /**
     * Same formula as List.hashCode.
     */
    override fun hashCode(): Int {
        var result = 1
        for (element in this.list) result = 31 * result + element.hashCode()

        return result
    }
}
