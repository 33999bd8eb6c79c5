/*
 * Success response listing groups with an optional parent group; its Meta is passed on to
 * SuccessBean.
 */
package com.elberex.authorization.beans.requests

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class GroupsDto(val groups: List<GroupDto>,
                val parent: GroupDto?,
                meta: Meta) : SuccessBean(meta)
