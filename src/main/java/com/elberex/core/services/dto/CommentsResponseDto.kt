package com.elberex.core.services.dto

import com.elberex.core.services.MetaOffsetDto

/**
 * Wraps a list of comments with its offset metadata.
 */
class CommentsResponseDto(val comments: List<CommentDto>,
                          val meta: MetaOffsetDto)
