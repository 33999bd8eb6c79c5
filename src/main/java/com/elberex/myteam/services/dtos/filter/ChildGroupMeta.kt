/*
 * Pagination details together with one group's metadata, used in child group listings.
 */
package com.elberex.myteam.services.dtos.filter

import com.elberex.core.data.api.Pagination

class ChildGroupMeta(
    val pagination: Pagination,
    val group: GroupMeta
)
