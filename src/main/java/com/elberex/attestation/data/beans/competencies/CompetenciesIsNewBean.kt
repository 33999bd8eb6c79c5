/*
 * ORMLite row with id as primary key and type stored in the column named "tests", matching TYPE.
 */
package com.elberex.attestation.data.beans.competencies

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class CompetenciesIsNewBean(type: String = "", id: Int = 0) {

    @DatabaseField(id = true)
    var id = id

    @DatabaseField(columnName = "tests")
    var type = type

    companion object {
        const val TYPE = "tests"
    }
}
