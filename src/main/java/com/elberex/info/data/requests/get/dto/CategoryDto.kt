/*
 * Holds one category as parsed by Gson, with its subcategories, image and HTML content;
 * annotations map snake_case keys and set validation rules for title and id.
 */
package com.elberex.info.data.requests.get.dto

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.api.Html
import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.elberex.core.services.synchronization.synchronizer.validation.Values
import com.google.gson.annotations.SerializedName

class CategoryDto {

    var description: String? = null

    @SerializedName("full_size")
    var fullSize: Long = 0

    var html: Html? = null

    var image: Image? = null

    @SerializedName("is_html")
    var isHtml: Int = 0

    @SerializedName("is_new")
    var isNew: Int = 0

    var order: Int = 0

    var subcategories: List<SubCategoryDto>? = null

    /**
     * The value is read from the JSON key name, and the rule declares that title may not be null.
     */
    @ValidationRule(canBeNull = false)
    @SerializedName("name")
    var title: String? = null

    @SerializedName("updated_at")
    var updatedAt: Long = 0

    @SerializedName("view_date")
    var viewDate: Int = 0

    /**
     * The id starts at Values.DEFAULT_INT, which the rule disallows, so an id that is never filled
     * in breaks the rule.
     */
    @ValidationRule(canBeDefault = false)
    var id: Int = Values.DEFAULT_INT

    var isFavorite: Int? = 0


}
