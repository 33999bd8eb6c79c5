/*
 * An ORMLite-stored category of the info module, filled from a CategoryDto and compared by id
 * alone. Scalar fields and the html, image and downloadable objects are stored as columns. The
 * statistic, download and subcategories fields have no DatabaseField, so they live only in memory.
 * Callers must attach subcategories before calling recalculateDownloadable. It walks their
 * materials and the category's own files to build the InfoDownloadable kept in the downloadable
 * column.
 */
package com.elberex.info.data.local

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.core.data.api.Html
import com.elberex.core.data.beans.Download
import com.elberex.downloadable.Downloadable
import com.elberex.info.data.downloadable.InfoDownloadable
import com.elberex.info.data.requests.get.dto.CategoryDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
open class InfoCategory : Serializable {

    @field:DatabaseField(columnName = COLUMN_ID, id = true)
    var id = 0

    @field:DatabaseField
    var description: String? = null

    @field:DatabaseField(columnName = COLUMN_HTML, dataType = DataType.SERIALIZABLE)
    var html: Html? = null

    @field:DatabaseField(columnName = COLUMN_TITLE)
    var title: String = ""

    @field:DatabaseField
    var order = 0

    @field:DatabaseField(columnName = COLUMN_UPDATE_AT)
    var updatedAt: Long = 0

    @field:DatabaseField(dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    @field:DatabaseField(columnName = COLUMN_FULL_SIZE)
    var fullSize: Long = 0

    // ORM will set unknown type as Serializable
    @DatabaseField(columnName = COLUMN_DOWNLOADABLE, dataType = DataType.SERIALIZABLE)
    var downloadable: InfoDownloadable? = null

    // Counter new materials in category
    @field:DatabaseField(columnName = COLUMN_NEW_COUNT)
    var newCount = 0

    var statistic: InfoCategoryStatistic? = null

    @DatabaseField
    var isFavorite: Boolean = false

    @DatabaseField
    var color: Int = 0

    @DatabaseField
    var imageFolder: Int = 0

    var download: Download? = null

    /**
     * recalculateDownloadable reads this list; if it is empty, only the category image and the
     * html file reach the downloadable.
     */
    var subcategories: List<InfoSubCategory> = emptyList()

    constructor()
    /**
     * A null title becomes an empty string, and isFavorite is true only when the DTO sends exactly
     * 1.
     */
    constructor(category: CategoryDto) : this() {
        this.id = category.id
        this.title = category.title ?: ""
        this.description = category.description
        this.html = category.html
        this.order = category.order
        this.updatedAt = category.updatedAt
        this.image = category.image
        this.fullSize = category.fullSize
        this.isFavorite = category.isFavorite == 1
    }

    override fun equals(other: Any?)
            = other is InfoCategory && id == other.id

    /**
     * Combines id with a fixed class hash, so it stays consistent with equals, which also compares
     * only id, including for subclasses.
     */
    override fun hashCode(): Int {
        return id * 31 + InfoCategory::class.java.hashCode()
    }

    /**
     * Content gets material images that have any size and the category image; attachments get
     * material files and the html variant for the device. Content is placed first. Example: three
     * materials with two sized images and one attachment, on a tablet with desktop html and a
     * category image, give [img1, img2, categoryImage, attachment, html].
     */
    fun recalculateDownloadable(isTablet: Boolean) {
        val contentDownloadable = mutableListOf<Downloadable>()
        val attachmentDownloadable = mutableListOf<Downloadable>()
        val materials: MutableList<InfoMaterial> = mutableListOf()

        subcategories.forEach { materials.addAll(it.materials) }

        materials.forEach {
            it.image?.takeIf { materialImage -> materialImage.hasAnySize() }?.let { materialImage -> contentDownloadable.add(materialImage) }
            it.attachment?.let { materialAttachment -> attachmentDownloadable.add(ApiFileDownloadable(materialAttachment)) }
        }

        // This local shadows the html property; from here on, html means the chosen desktop or
        // mobile file.
        val html = if (isTablet) {
            html?.desktop
        } else {
            html?.mobile
        }

        if (html != null) {
            attachmentDownloadable.add(ApiFileDownloadable(html))
        }

        image?.let { contentDownloadable.add(it) }

        // The module id is fixed at -1, and isInteractive is true when ApiFile.isEmpty does not
        // report the chosen html file as empty.
        downloadable = InfoDownloadable(
            -1,
            id,
            contentDownloadable + attachmentDownloadable,
            !ApiFile.isEmpty(html),
        )
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_TITLE = "title"
        const val COLUMN_HTML = "html"
        const val COLUMN_UPDATE_AT = "updatedAt"
        const val COLUMN_FULL_SIZE = "fullSize"
        const val COLUMN_DOWNLOADABLE = "downloadable"
        const val COLUMN_NEW_COUNT = "newCount"
    }
}
