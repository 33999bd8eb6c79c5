/*
 * Persists UserTable rows through the DAO of UserDaoProvider. addObject keeps one row per
 * company_id, and rows can be looked up by that column.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserTable
import com.elberex.objectstore.DaoExtender
import javax.inject.Singleton

@Singleton
class UserProvider

    : DaoExtender<Int, UserTable>(
    BaseApp.getApplication().assembly.getInstance(UserDaoProvider::class.java),
    UserTable::class.java
) {

    init {
        // Turning off the ORMLite object cache makes queries build fresh instances instead of
        // returning cached ones.
        dao.setObjectCache(false)
    }

    // Deletes every row with the same company_id before inserting, so adding a user replaces the
    // stored one for that company.
    override fun addObject(data: UserTable) {
        val updateBuilder = dao.deleteBuilder()
        updateBuilder.where().eq("company_id", data.companyId)
        updateBuilder.delete()
        super.addObject(data)
    }

    // Returns the first matching row, or null when none exists.
    fun getByCompanyId(companyId: Int): UserTable? {
        return dao.queryBuilder().where().eq("company_id", companyId).queryForFirst()
    }
}
