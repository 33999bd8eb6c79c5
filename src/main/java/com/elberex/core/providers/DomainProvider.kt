/*
 * Gives DAO access to Domain rows through UserDaoProvider and writes a domain's last activity time
 * with a single UPDATE by id.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.Domain
import com.elberex.objectstore.DaoExtender
import com.j256.ormlite.stmt.UpdateBuilder
import java.sql.SQLException

/**
 * Класс для взаимодействия со списком доменов.
 */
class DomainProvider : DaoExtender<Int, Domain> {

    @Throws(SQLException::class)
    constructor() : super(BaseApp.getApplication().getAssembly().getInstance(UserDaoProvider::class.java), Domain::class.java) {
        // With the object cache off, each query builds fresh Domain objects, so a value written by
        // updateLastActivity shows on the next read.
        dao.setObjectCache(false)
    }

    fun updateLastActivity(id: Int, lastActivity: Long) {
        val builder: UpdateBuilder<Domain, Int> = dao.updateBuilder()
        builder.updateColumnValue("last_activity", lastActivity)
        builder.where().idEq(id)
        builder.update()
    }
}
