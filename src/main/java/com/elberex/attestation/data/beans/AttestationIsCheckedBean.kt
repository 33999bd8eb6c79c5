/*
 * ORMLite stores one instance per table row. Because every constructor parameter has a default,
 * Kotlin also emits the no-argument constructor that ORMLite needs to build the rows it reads.
 */
package com.elberex.attestation.data.beans

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Marks a test whose changes the user has seen, to be reported to the server. One row per id;
 * the type ("tests") is stored in the "type" column the provider queries.
 */
@DatabaseTable
class AttestationIsCheckedBean(type: String = "", id: Int = 0) {

    @DatabaseField(id = true)
    var id = id

    @DatabaseField(columnName = "type")
    var type = type
}
