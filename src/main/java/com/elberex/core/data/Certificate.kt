/*
 * Certificate record stored with ORMLite and searchable by title only. It can be built empty, from
 * a CertificateDto with module context, or from a URL and title. Every field has a non-null
 * default, so a missing value keeps that default. isSelected has no DatabaseField, so it is not
 * stored.
 */
package com.elberex.core.data

import com.elberex.core.data.certificates.CertificateDto
import com.elberex.searchable.Searchable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
open class Certificate : Searchable, Serializable {

    constructor() {
        this.title = ""
        this.url = ""
        this.entityType = ""
        this.moduleName = ""
    }

    /**
     * A null DTO value leaves that field's default. date is multiplied by 1000, so 1500 becomes
     * 1500000.
     */
    constructor(dto: CertificateDto, entityType: String?, moduleId: Int?, moduleName: String?) {
        this.title = ""
        this.url = ""
        this.entityType = ""
        this.moduleName = ""
        this.id = dto.id?.toInt() ?: id
        this.order = dto.order?.toInt() ?: order
        this.title = dto.name ?: title
        this.receivingDate = dto.date?.let { it.toLong() * 1000 } ?: receivingDate
        this.url = dto.url ?: url
        // Only the three listed types are kept; null or any other value leaves the empty string.
        this.entityType = when (entityType) {
            "learning_programs" -> "learning_programs"
            "tests" -> "tests"
            "trainings" -> "trainings"
            else ->this.entityType
        }
        this.moduleId = moduleId?.toInt() ?: this.moduleId
        this.moduleName = moduleName ?: this.moduleName
    }

    /**
     * A null title or url leaves an empty string.
     */
    constructor(url: String?, title : String?){
        if (title == null){
            this.title = ""
        }
        else {
            this.title = title
        }

        if (url == null){

        }
        else {
            this.url = url
        }
    }

    @DatabaseField
    var title = ""

    @DatabaseField
    var url = ""

    @DatabaseField
    var entityType = ""

    /**
     * Primary key of the table; it stays 0 when the DTO has no id.
     */
    @DatabaseField(id = true)
    var id = 0

    @DatabaseField
    var moduleId = 0

    @DatabaseField
    var moduleName = ""

    @DatabaseField
    var receivingDate: Long = 0

    @DatabaseField
    var order = 0

    var isSelected = false

    override fun getSearchContent(): Array<String?> {
        return arrayOf(title)
    }
}
