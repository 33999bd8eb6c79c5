/*
 * Serializable statistic entry with an id, a name and a percent. It is built either from plain
 * values, each with a default, or by copying a CompetenciesStatisticItemDto field by field.
 */
package com.elberex.attestation.data.db.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesStatisticItemDto
import java.io.Serializable

class CompetenciesStatisticItem : Serializable{

    var id = 0
    var name = ""
    var percent= 0

    constructor(id: Int = 0, name: String = "", percent: Int = 0) {
        this.id = id
        this.name = name
        this.percent = percent
    }

    constructor(dto: CompetenciesStatisticItemDto){
        this.id = dto.id
        this.name = dto.name
        this.percent = dto.percent
    }
}
