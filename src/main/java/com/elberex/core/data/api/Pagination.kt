/*
 * Gson paging model read from snake_case keys; unlike PageBean, it also carries the current page.
 */
package com.elberex.core.data.api

import com.google.gson.annotations.SerializedName

class Pagination(
        @SerializedName("current_page") val currentPage: Int,
        @SerializedName("pages_count") val pagesCount: Int,
        @SerializedName("per_page") val perPage: Int,
        @SerializedName("total_count") val totalCount: Int
)
