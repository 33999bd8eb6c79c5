/*
 * An ORMLite-stored material of the info module, filled from a MaterialDto, compared by id and
 * searchable over its texts. Typed getters sort materials into links, materials without an
 * attachment, and documents. recalculateDownloadable packs the image and attachment into the
 * InfoDownloadable kept in the downloadable column. The statistic and download fields have no
 * DatabaseField, so they live only in memory.
 */
package com.elberex.info.data.local

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.data.beans.Download
import com.elberex.core.toBoolean
import com.elberex.downloadable.Downloadable
import com.elberex.info.data.downloadable.InfoDownloadable
import com.elberex.info.data.requests.get.dto.MaterialDto
import com.elberex.searchable.Searchable
import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
class InfoMaterial : Searchable, Serializable {

    @field:DatabaseField(columnName = COLUMN_ID, id = true)
    var id = 0

    @field:DatabaseField
    var title: String = ""

    @field:DatabaseField
    var description: String? = ""

    @field:DatabaseField
    var shortDescription: String = ""

    @field:DatabaseField
    var attachmentName: String? = ""

    @field:DatabaseField(dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    // ORM will set unknown type as Serializable
    @field:DatabaseField(dataType = DataType.SERIALIZABLE)
    var attachment: ApiFile? = null

    @field:DatabaseField(columnName = COLUMN_ORDER)
    var order = 0

    @field:DatabaseField
    var size: Long = 0L

    @field:DatabaseField(columnName = COLUMN_UPDATE_AT)
    var updatedAt: Long = 0

    // ORM will set unknown type as Serializable
    @field:DatabaseField(columnName = COLUMN_DOWNLOADABLE, dataType = DataType.SERIALIZABLE)
    var downloadable: InfoDownloadable? = null

    /**
     * Filled from the DTO's parentId, which links the material to its subcategory.
     */
    @field:DatabaseField(columnName = COLUMN_SUBCATEGORY_ID)
    var subcategoryId: Int = 0

    @DatabaseField
    var type: String? = null

    @DatabaseField
    var url: String? = null

    @DatabaseField
    var isFavorite: Boolean = false

    @DatabaseField
    var useIntegrationToken: Boolean = false

    /**
     * The same name is used as both the Gson key and the column name.
     */
    @SerializedName(COLUMN_CUSTOM_SETTINGS)
    @field:DatabaseField(columnName = COLUMN_CUSTOM_SETTINGS, dataType = DataType.SERIALIZABLE)
    var customSettings: PdfSettingsBean? = null

    var download: Download? = null

    var statistic: InfoMaterialStatistic? = null

    constructor() {
    }

    /**
     * The mapping is crossed: shortDescription takes dto.description, and description takes
     * dto.content. A missing image becomes a new Image(), missing texts become empty strings, and
     * useIntegrationToken is true only when the DTO sends exactly 1.
     */
    constructor(dto: MaterialDto) : this() {
        this.id = dto.id
        this.title = dto.title ?: ""
        this.image = dto.image ?: Image()
        this.shortDescription = dto.description ?: ""
        this.description = dto.content ?: ""
        this.attachment = dto.attachment
        this.attachmentName = dto.attachmentName
        this.order = dto.order
        this.size = dto.size
        this.updatedAt = dto.updatedAt
        this.subcategoryId = dto.parentId
        this.type = dto.type
        this.url = dto.url
        this.useIntegrationToken = dto.useIntegrationToken == 1
        // A PdfSettingsBean is built only when the DTO has settings; a null allowPdfSharing stays
        // null rather than becoming false.
        this.customSettings = dto.customSettings?.let {
            PdfSettingsBean(
                it.allowPdfSharing?.let { sharing ->
                    sharing.toBoolean()
                }
            )
        }
    }

    val isLink: Boolean
        get() = type == "link" && !url.isNullOrEmpty()

    /**
     * For type "document", exactly one of isMaterial and isDocument holds, depending on whether
     * ApiFile.isEmpty reports the attachment as empty.
     */
    val isMaterial: Boolean
        get() = type == "document" && ApiFile.isEmpty(attachment)

    val isDocument: Boolean
        get() = type == "document" && !ApiFile.isEmpty(attachment)

    override fun equals(other: Any?)
            = other is InfoMaterial && id == other.id

    override fun hashCode(): Int {
        return id * 31 + InfoMaterial::class.java.hashCode()
    }

    /**
     * A null description is searched as an empty string, so the array always holds three entries.
     */
    override fun getSearchContent(): Array<String>
        = arrayOf(title, shortDescription, description ?: "")

    /**
     * Unlike the category version, it uses only this material's files, marks the result as not
     * interactive and tags it "info_material". Example: an image with a size plus an attachment
     * gives [image, attachment file]; an image without any size is left out, giving just
     * [attachment file].
     */
    fun recalculateDownloadable() {
        val contentDownloadable = mutableListOf<Downloadable>()
        val attachmentDownloadable = mutableListOf<Downloadable>()

        image?.takeIf { it.hasAnySize() }?.let { contentDownloadable.add(it) }
        attachment?.let { attachmentDownloadable.add(ApiFileDownloadable(it)) }

        downloadable = InfoDownloadable(
            -1,
            id,
            contentDownloadable + attachmentDownloadable,
            false,
            "info_material"
        )
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_ORDER = "order"
        const val COLUMN_UPDATE_AT = "updatedAt"
        const val COLUMN_SUBCATEGORY_ID = "subcategoryId"
        const val COLUMN_DOWNLOADABLE = "downloadable"
        const val COLUMN_CUSTOM_SETTINGS = "custom_settings"
    }
}
