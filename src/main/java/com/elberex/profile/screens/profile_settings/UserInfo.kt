/*
 * Holds a user's avatar image, display name and login together.
 */
package com.elberex.profile.screens.profile_settings

import com.elberex.commonresources.data.api.Image

class UserInfo(
        val avatar: Image,
        val name: String,
        val login: String
)
