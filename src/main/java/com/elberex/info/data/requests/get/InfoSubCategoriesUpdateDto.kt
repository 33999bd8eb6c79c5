/*
 * Gson fills this subcategory change marker from JSON; a key that is absent keeps its zero
 * default.
 */
package com.elberex.info.data.requests.get

import com.google.gson.annotations.SerializedName

/**
 * Change marker for one subcategory; it carries only the id and the update stamp.
 */
class InfoSubCategoriesUpdateDto {

    var id: Int = 0

    @SerializedName("updated_at")
    var updatedAt: Long = 0
}
