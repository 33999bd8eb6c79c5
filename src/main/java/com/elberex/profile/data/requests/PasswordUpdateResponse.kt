/*
 * Password-update response: new access and refresh tokens, expiry, settings timestamp and user
 * state.
 */
package com.elberex.profile.data.requests

import com.elberex.core.data.api.dto.training.UserState

class PasswordUpdateResponse(
    val accessToken: String,
    val expiresIn: Long,
    val refreshToken: String,
    val settingsUpdatedAt: Long,
    val userState: UserState)
