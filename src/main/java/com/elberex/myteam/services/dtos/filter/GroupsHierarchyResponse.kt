/*
 * Root group under the key root_group, a flat list of groups that point to parents through
 * parentId, and response metadata.
 */
package com.elberex.myteam.services.dtos.filter

import com.elberex.core.data.api.Meta
import com.google.gson.annotations.SerializedName

class GroupsHierarchyResponse(
    @SerializedName("root_group") val rootGroup: HierarchyGroupDto,
    val groups: List<HierarchyGroupDto>,
    val meta: Meta
)
