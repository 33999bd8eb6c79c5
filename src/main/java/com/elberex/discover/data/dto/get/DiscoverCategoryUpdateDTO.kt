/*
 * Pairs a category id with its update time; the JSON key updated_at fills updatedAt, and setters
 * are private.
 */
package com.elberex.discover.data.dto.get

import com.google.gson.annotations.SerializedName

class DiscoverCategoryUpdateDTO {
    /**
     * Id категории.
     */
    var id = 0
        private set

    /**
     * Время обновления категории.
     */
    @SerializedName("updated_at")
    var updatedAt: Long = 0
        private set
}
