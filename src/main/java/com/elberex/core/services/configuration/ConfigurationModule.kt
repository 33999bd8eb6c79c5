/*
 * ORMLite entity for one configured module, filled from the server's ConfigurationModuleDto
 * through the secondary constructor. The no-argument constructor is the one ORMLite uses when it
 * reads rows.
 */
package com.elberex.core.services.configuration

import com.elberex.core.services.configuration.data.ConfigurationModuleDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * A module the server configured for the company, as stored on the device: its id and type, the
 * title and menu icon (SVG url) it is shown with, its place in the menu, whether the user may open
 * it, its default settings, and for link modules the link.
 */
@DatabaseTable
class ConfigurationModule() : Serializable {

    /**
     * The primary key is taken from the server id rather than generated.
     */
    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var type: String = ""

    @DatabaseField
    var title: String? = null

    @DatabaseField(columnName = "available")
    var isAvailable: Boolean = false

    /**
     * Stored in the column sort_order because order is an SQL keyword.
     */
    @DatabaseField(columnName = "sort_order")
    var order: Int? = null

    /**
     * Stored as one serialized value, so every value in the map must be Serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var defaultSettings: HashMap<String, Any>? = null

    @DatabaseField
    var link: String? = null

    @DatabaseField
    var icon: String? = null

    /**
     * A module the server sends without "available" counts as available.
     */
    constructor(dto: ConfigurationModuleDto) : this() {
        id = dto.id
        // A missing type becomes an empty string, so lookups by type never meet null.
        type = dto.type ?: ""
        title = dto.title
        isAvailable = dto.available ?: true
        order = dto.order
        defaultSettings = dto.defaultSettings
        link = dto.link
        // Only the image's src is kept.
        icon = dto.icon?.src
    }
}
