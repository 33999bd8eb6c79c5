/*
 * Declares the profile_db database at schema version 5 with a single ProfileDataBean table, which
 * BaseDaoProvider rebuilds and copies on upgrade.
 */
package com.elberex.core.data.db

import android.content.Context
import com.elberex.core.data.beans.ProfileDataBean
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProfileDaoProvider @Inject constructor(context: Context) : BaseDaoProvider(
    context,
    "profile_db",
    null,
    5
) {
    override fun getTables(): Array<Class<*>> {
        return arrayOf(ProfileDataBean::class.java)
    }
}
