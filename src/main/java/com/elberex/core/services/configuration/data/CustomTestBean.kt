/*
 * ORMLite table whose rows hold only an integer primary key.
 */
package com.elberex.core.services.configuration.data

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Table of the configuration database for custom test settings; no code stores rows in it yet.
 */
@DatabaseTable
class CustomTestBean {
    @DatabaseField(id = true)
    var id: Int = 0
}
