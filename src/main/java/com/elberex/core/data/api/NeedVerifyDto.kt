/*
 * Gson model listing user fields (JSON user_fields) and group ids.
 */
package com.elberex.core.data.api

import com.google.gson.annotations.SerializedName

class NeedVerifyDto(
        @SerializedName("user_fields")
        val userFields: List<String>,
        val groups: List<Int>
)
