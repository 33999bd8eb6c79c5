/*
 * A page of child groups together with its pagination and group metadata.
 */
package com.elberex.myteam.services.dtos.filter

import com.elberex.authorization.beans.requests.GroupDto

class ChildGroupsDto(
    val groups: List<GroupDto>,
    val meta: ChildGroupMeta
)
