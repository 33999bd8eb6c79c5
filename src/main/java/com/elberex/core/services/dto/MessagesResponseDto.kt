package com.elberex.core.services.dto

/**
 * Wraps the list of messages from one response.
 */
class MessagesResponseDto(val messages: List<MessageDto>)
