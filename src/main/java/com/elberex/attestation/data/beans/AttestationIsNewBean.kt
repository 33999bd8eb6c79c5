package com.elberex.attestation.data.beans

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Marks a test or an interview as newly opened, to be reported to the server. A test and an
 * interview may share an id, so each row has its own generated key; the id and the type ("tests"
 * or "interviews") are stored in the "id" and "type" columns the provider queries.
 */
@DatabaseTable
class AttestationIsNewBean(type: String = "", id: Int = 0) {

    @DatabaseField(generatedId = true)
    var rowId = 0

    @DatabaseField(columnName = "id")
    var id = id

    @DatabaseField(columnName = "type")
    var type = type
}
