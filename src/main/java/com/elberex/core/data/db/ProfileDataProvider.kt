/*
 * Gives access to the ProfileDataBean rows of ProfileDaoProvider, keyed by Int. dropData clears
 * the table and prints and swallows any SQLException. Unlike the other two extenders here, it
 * leaves the object cache setting unchanged.
 */
package com.elberex.core.data.db

import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProfileDataProvider @Inject constructor(daoProvider: ProfileDaoProvider) : DaoExtender<Int, ProfileDataBean>(
    daoProvider, ProfileDataBean::class.java
) {
    fun dropData() {
        @Suppress("TooGenericExceptionCaught")
        try {
            deleteAll()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
}
