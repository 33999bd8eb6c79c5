/*
 * Group id and name, with hasUsers and rootId mapped from the snake_case keys has_users and
 * root_id.
 */
package com.elberex.myteam.services.dtos.filter

import com.google.gson.annotations.SerializedName

class GroupMeta(
    val id: Int,
    val name: String,
    @SerializedName("has_users") val hasUsers: Int,
    @SerializedName("root_id") val rootId: Int
)
