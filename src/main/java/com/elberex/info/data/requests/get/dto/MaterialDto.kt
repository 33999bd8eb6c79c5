/*
 * Gson target for one info material. Keys without SerializedName match the property names, and
 * keys absent from the JSON keep the zero or null defaults.
 */
package com.elberex.info.data.requests.get.dto

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.api.PdfSettings
import com.google.gson.annotations.SerializedName

/**
 * One info material as received from the server; parentId is the id of its subcategory and the
 * flags arrive as integers.
 */
class MaterialDto {

    var id: Int = 0

    /**
     * Named "name" in JSON, as in CategoryDto.
     */
    @SerializedName("name")
    var title: String? = null

    var description: String? = null

    var content: String? = null

    var image: Image? = null

    var attachment: ApiFile? = null

    @SerializedName("attachment_name")
    var attachmentName: String? = null

    var order: Int = 0

    var size: Long = 0

    @SerializedName("updated_at")
    var updatedAt: Long = 0

    @SerializedName("parent_id")
    var parentId: Int = 0

    var type: String? = null

    var url: String? = null

    @SerializedName("use_integration_token")
    var useIntegrationToken: Int = 0

    /**
     * PDF display settings for the material; stays null when the server sends none.
     */
    @SerializedName("custom_settings")
    var customSettings: PdfSettings? = null

    @SerializedName("view_date")
    var viewDate: Int = 0

    /**
     * Like useIntegrationToken and viewDate, isFavorite and isNew stay integers here, so any
     * conversion to Boolean happens outside this class.
     */
    @SerializedName("is_favorite")
    var isFavorite: Int = 0

    @SerializedName("is_new")
    var isNew: Int = 0
}
