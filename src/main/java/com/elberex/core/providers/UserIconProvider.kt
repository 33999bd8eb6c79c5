/*
 * Returns drawable IDs for the placeholder avatars of ordinary users and of support admins.
 */
package com.elberex.core.providers

import androidx.annotation.DrawableRes
import com.elberex.core.R

class UserIconProvider {

    @DrawableRes
    fun getUserCircleStub(): Int = R.drawable.ic_avatar_stub

    @DrawableRes
    fun getAdminCircleStub(): Int = R.drawable.sh_support_avatar
}
