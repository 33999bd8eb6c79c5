/*
 * Node of a group tree; parent_id, has_children and has_users map from snake_case keys, all fields
 * are nullable, and the flags are Int.
 */
package com.elberex.myteam.services.dtos.filter

import com.google.gson.annotations.SerializedName

class HierarchyGroupDto(
    val id: Int?,
    @SerializedName("parent_id") val parentId: Int?,
    val name: String?,
    @SerializedName("has_children") val hasChildren: Int?,
    @SerializedName("has_users") val hasUsers: Int?
)
