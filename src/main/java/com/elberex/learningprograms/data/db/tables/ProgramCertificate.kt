/*
 * Certificate details, Serializable so they can be stored as one column.
 */
package com.elberex.learningprograms.data.db.tables

import java.io.Serializable

class ProgramCertificate(
    val id: Int,
    val name: String,
    val url: String,
    val date: Long
) : Serializable
