/*
 * Gson target for one info subcategory. Keys without SerializedName match the property names, and
 * absent keys keep their zero or null defaults.
 */
package com.elberex.info.data.requests.get.dto

import com.google.gson.annotations.SerializedName

/**
 * One info subcategory as received from the server; parentId is the id of its category.
 */
class SubCategoryDto {

    var id: Int = 0

    var order: Int = 0

    /**
     * Named "name" in JSON, as in CategoryDto.
     */
    @SerializedName("name")
    var title: String? = null

    @SerializedName("updated_at")
    var updatedAt: Long = 0

    @SerializedName("parent_id")
    var parentId: Int = 0
}
