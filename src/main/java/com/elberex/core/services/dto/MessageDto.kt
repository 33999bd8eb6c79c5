/*
 * Holds one message with its text, title, wide image, timing, like and comment counts, answered
 * comment and admin author. Its new, liked, commented and blocked flags are private integers,
 * returned raw by is-prefixed functions rather than as Booleans. Only adminName and adminAvatar
 * are mutable.
 */
package com.elberex.core.services.dto

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image

class MessageDto(val id: Int,
                 val order: Int,
                 val text: String?,
                 val title: String?,
                 private val isNew: Int,
                 val activatedAt: Long,
                 val imageWide: Image?,
                 val sendDate: Long,
                 val allowCommenting: Int,
                 val countLikes: Int,
                 private val isLiked: Int,
                 val countComments: Int,
                 val countNewComments: Int,
                 private val isCommented: Int,
                 private val isBlocked: Int,
                 val unblockText: String,
                 val parentComment: UserAnswerDto?,
                 var adminName: String,
                 var adminAvatar: ApiFile) {
    fun isNew() = isNew
    fun isLiked() = isLiked
    fun isCommented() = isCommented
    fun isBlocked() = isBlocked
}
