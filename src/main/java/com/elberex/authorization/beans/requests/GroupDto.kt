/*
 * Group with an optional order, parent id and root id, a path list of GroupDto, and Int flags for
 * registration availability and children.
 */
package com.elberex.authorization.beans.requests

class GroupDto(val id: Int,
               val name: String,
               val order: Int?,
               val parentId: Int?,
               val rootId: Int?,
               val path: List<GroupDto>?,
               val isAvailableOnRegistration: Int?,
               val hasChildren: Int?)
