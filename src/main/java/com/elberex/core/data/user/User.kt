/*
 * Holds a user's profile, groups, role and chief; the last two settings default to null when not
 * given.
 */
package com.elberex.core.data.user

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.api.GroupBean

class User(
        var id: Int,
        var login: String,
        var firstName: String,
        var lastName: String,
        var email: String,
        var phone: String,
        var avatar: ApiFile,
        var groups: List<GroupBean>,
        var role: Role,
        var isEmailVerified: Boolean,
        var allowSkipMaterials: Int,
        var chief: Chief,
        var savePassword: Boolean? = null,
        var useBiometricAuth: Boolean? = null
) {

    /**
     * allowSkipMaterials is an integer flag: only ALLOW (1) gives true, so 0 or any other value
     * gives false.
     */
    fun isAllowSkipMaterials() = allowSkipMaterials == ALLOW

    companion object {
        const val ALLOW = 1
        const val DISALLOW = 0
    }

    enum class Role {
        BOSS, USER
    }
}
