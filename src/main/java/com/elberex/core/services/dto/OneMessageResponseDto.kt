package com.elberex.core.services.dto

/**
 * Wraps the single message from one response.
 */
class OneMessageResponseDto(val message: MessageDto)
