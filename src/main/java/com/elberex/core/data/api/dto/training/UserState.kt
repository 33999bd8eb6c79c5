/*
 * Carries hasBlockedMessages as an Int rather than a Boolean.
 */
package com.elberex.core.data.api.dto.training

class UserState(
        val hasBlockedMessages: Int
)
