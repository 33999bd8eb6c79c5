package com.elberex.core.data.user

import java.io.Serializable

/**
 * The user's manager as the profile names them; any field may be missing. Serializable because
 * the profile row stores it as a blob.
 */
class Chief(
    val name: String?,
    val email: String?,
    val phone: String?
) : Serializable
