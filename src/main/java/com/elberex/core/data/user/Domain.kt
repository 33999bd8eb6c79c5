package com.elberex.core.data.user

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.io.Serializable

@DatabaseTable
class Domain : Serializable {
    constructor()
    /**
     * The company id becomes the primary key, so there is at most one row per company.
     */
    constructor(companyId: Int, domain: String) {
        id = companyId
        this.domain = domain
        // The creation time counts as the last activity, so a newly added domain is the most
        // recent one.
        lastActivity = System.currentTimeMillis()
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_DOMAIN = "domain"

        /**
         * Последнее проваренное действие с доменом, например, выбран для авторизации
         */
        const val COLUMN_LAST_ACTIVITY = "last_activity"
    }

    /**
     * id компании
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id = 0

    /**
     * Домен компании
     */
    @DatabaseField(columnName = COLUMN_DOMAIN)
    var domain: String = ""

    /**
     * Время (System.currentTimeMillis()) последней операции с доменом, например, авторизация с данным доменом
     */
    @DatabaseField(columnName = COLUMN_LAST_ACTIVITY)
    var lastActivity: Long = 0
}
