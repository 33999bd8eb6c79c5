/*
 * Holds one item's id and view date for sending, built from a local category statistic, a material
 * statistic or raw values, so both kinds share one shape written with the view_date key.
 */
package com.elberex.info.data.requests.send

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoMaterialStatistic
import com.google.gson.annotations.SerializedName

class ViewInfoDto: BaseElberexBean<ViewInfoDto, Any> {

    var id: Int = 0
    @SerializedName("view_date")
    var viewDate: Int = 0

    constructor(category: InfoCategoryStatistic) {
        id = category.id
        viewDate = category.viewDate
    }

    constructor(material: InfoMaterialStatistic) {
        id = material.id
        viewDate = material.viewDate
    }

    constructor(id: Int, viewDate: Int) {
        this.id = id
        this.viewDate = viewDate
    }
}
