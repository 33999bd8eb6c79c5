package com.elberex.learningprograms.data.db.bean

import java.io.Serializable

/**
 * Content of a "link" material: the address [value] and its optional [title]. Read from the
 * server's material JSON and stored serialized in the material row.
 */
data class LinkObject(
    val value: String = "",
    val title: String = ""
) : Serializable
