/*
 * Maps one training material to an ORMLite table row, built from a MaterialDto plus scores and a
 * skip allowance passed in separately. Interactions and materialStatistic have no column
 * annotations, so they exist only in memory and must be set after loading. Equality and hashing go
 * by id, while sorting goes by order.
 */
package com.elberex.learn.data.db.tables.training

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.api.dto.training.MaterialDto
import com.elberex.learn.data.db.tables.statistic.MaterialStatistic
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Материал
 */
@DatabaseTable
class Material : Comparable<Material> {

    @DatabaseField
    var allowSkipMaterial: Int = 3

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField
    var order: Int = 0

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var scoresMcq: Int = 0

    @DatabaseField
    var scoresDnd: Int = 0

    @DatabaseField
    var duration: Int = 0

    @DatabaseField(columnName = COLUMN_SECTION_ID)
    var sectionId: Int = 0

    /**
     * Not persisted, so it stays empty until assigned.
     */
    var interactions: List<Interaction> = emptyList()

    /**
     * Stored as one serialized value; keys are "sd" and "hd" when set from a dto.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var video: HashMap<String, ApiFile> = hashMapOf()

    var materialStatistic: MaterialStatistic? = null

    constructor()

    constructor(sectionId: Int, dto: MaterialDto, scoresMcq: Int, scoresDnd: Int, allowSkipLevel: Int?) {
        this.sectionId = sectionId
        // Null dto fields keep the current defaults, e.g. a null id leaves 0.
        this.id = dto.id ?: id
        this.name = dto.name ?: name
        // Only present qualities are added, so a null video or null sd and hd gives an empty map.
        this.video = hashMapOf<String, ApiFile>().apply {
            dto.video?.let { videoDto ->
                videoDto.sd?.let { put("sd", it) }
                videoDto.hd?.let { put("hd", it) }
            }
        }
        this.order = dto.order ?: order
        this.duration = dto.duration ?: duration
        this.scoresMcq = scoresMcq
        this.scoresDnd = scoresDnd
        // A null allowSkipLevel keeps the default of 3.
        this.allowSkipMaterial = allowSkipLevel ?: this.allowSkipMaterial
    }

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is Material -> {
                // Equality and hashCode both use id alone, so two equal materials hash alike.
                return id == other.id
            }
            else -> false
        }
    }

    /**
     * Sorting puts materials in ascending order; two different ids with the same order compare as
     * 0.
     */
    override fun compareTo(other: Material): Int {
        return order.compareTo(other.order)
    }

    override fun hashCode(): Int {
        return id
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_SECTION_ID = "SECTION_ID"
    }

}
