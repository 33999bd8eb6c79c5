package com.elberex.core.services.dto

import com.elberex.commonresources.data.api.ApiFile

/**
 * Describes a comment's author by id, type, avatar file and name.
 */
class CommentUserDto(val id: Int,
                     val type: String?,
                     val avatar: ApiFile?,
                     val name: String?)
