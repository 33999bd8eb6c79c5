/*
 * Holds one material's update state, with its flags stored as Int, and Gson maps each annotated
 * field to its snake_case key.
 */
package com.elberex.info.data.requests.get

import com.google.gson.annotations.SerializedName

class InfoMaterialUpdateDto {
    var id: Int = 0

    @SerializedName("is_favorite")
    var isFavorite: Int = 0

    @SerializedName("is_new")
    var isNew: Int = 0

    @SerializedName("updated_at")
    var updatedAt: Long = 0

    @SerializedName("view_date")
    var viewDate: Int = 0

}
