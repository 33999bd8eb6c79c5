package com.elberex.discover.data.dto.post

import com.google.gson.annotations.SerializedName

/**
 * Category as sent to the server; order sets its place in the overall list.
 */
class DiscoverCategoryDTO {
    /**
     * Id категории.
     */
    var id = 0
        private set

    /**
     * Наименование категории.
     */
    var name: String? = null
        private set

    /**
     * Порядок отображения категории в общем списке.
     */
    var order = 0
        private set

    /**
     * Время обновления категории.
     */
    @SerializedName("updated_at")
    var updatedAt: Long = 0
        private set
}
