/*
 * Singleton DAO provider built on BaseDaoProvider under the name users_storage. It declares
 * UserTable and Domain as the table classes it serves.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.core.data.user.Domain
import com.elberex.core.data.user.UserTable
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserDaoProvider

@Inject constructor(
    @AppContext context: Context
) : BaseDaoProvider(
    context,
    "users_storage",
    null,
    7
)  {

    override fun getTables(): Array<Class<*>> = arrayOf(
            UserTable::class.java,
            Domain::class.java
        )

}
