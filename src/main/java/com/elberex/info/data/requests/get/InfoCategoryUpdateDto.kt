/*
 * Holds one category's update state, and Gson maps the annotated fields to their snake_case JSON
 * keys.
 */
package com.elberex.info.data.requests.get

import com.google.gson.annotations.SerializedName

class InfoCategoryUpdateDto {

    var id: Int = 0

    @SerializedName("is_new")
    var isNew: Int = 0

    @SerializedName("updated_at")
    var updatedAt: Long = 0

    @SerializedName("view_date")
    var viewDate: Int = 0
}
