/*
 * Gson paging summary read from snake_case JSON keys, with no current page number.
 */
package com.elberex.core.data.api

import com.google.gson.annotations.SerializedName

class PageBean(
        @SerializedName("pages_count") val pagesCount: Int,
        @SerializedName("per_page") val perPage: Int,
        @SerializedName("total_count") val totalCount: Int
)
