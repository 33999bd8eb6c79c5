/*
 * Holds one comment: author, text, send time, the comment it answers, and a nullable integer new
 * flag.
 */
package com.elberex.core.services.dto

class CommentDto(val id: Int,
                 val user: CommentUserDto?,
                 val text: String?,
                 val sendTime: Long?,
                 val parentComment: UserAnswerDto?,
                 private val isNew: Int?) {
    fun isNew() = isNew
}
