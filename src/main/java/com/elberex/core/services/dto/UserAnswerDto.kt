/*
 * Describes one user answer: sender, text, send time and type string.
 */
package com.elberex.core.services.dto

class UserAnswerDto(
    val id: Int,
    val username: String?,
    val text: String?,
    val sendTime: Long,
    val type: String?
)
