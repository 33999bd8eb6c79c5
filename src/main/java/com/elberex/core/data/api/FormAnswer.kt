/*
 * ORMLite table row for a serializable form answer, keyed by id.
 */
package com.elberex.core.data.api

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
class FormAnswer(
        @DatabaseField(
                id = true
        ) val id: Int,
        @DatabaseField
        val name: String,
        @DatabaseField
        val order: Int,
        @DatabaseField
        val answer: String
) : Serializable {
    /**
     * No-argument constructor with zero and empty defaults, because ORMLite must create an
     * instance before filling its fields.
     */
    @Suppress("unused", "ConvertSecondaryConstructorToPrimary")
    constructor() : this(
            0,
            "",
            0,
            ""
    )
}
