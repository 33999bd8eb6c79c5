package com.elberex.core.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.downloadable.Downloadable

/**
 * Entity to downloads processing by [DownloadsHandler].
 *
 * @param id Key to determine the uniqueness of the object.
 * @param name Downloadable name.
 * @param moduleId Module to what downloadable belongs.
 * @param image Download cover.
 * @param downloadable Object that represents the resource.
 * @param updatedAt UpdatedAt date of downloadable.
 */
class ItemDownload(
    val id: EntityKey,
    val name: String,
    val moduleId: Int,
    val image: Image?,
    val downloadable: Downloadable?,
    val updatedAt: Long?
)
