/*
 * Material list row that sorts by order, uses id plus type as identity and lazily totals its three
 * progress counts.
 */
package com.elberex.myteam.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.myteam.screens.materials.holders.DeadlineStatus
import com.elberex.myteam.services.dtos.materials.LearningProgramInfo

class MaterialListBean(
    val id: Int,
    val name: String?,
    val image: Image?,
    val order: Int,
    val type: String,
    val moduleId: Int,
    val moduleName: String,
    val turnsCount: Int,
    val scores: Int,
    val time: Int,
    val notStarted: Int,
    val failed: Int,
    val passed: Int,
    val date: String?,
    val deadlineStatus: DeadlineStatus?,
    val learningProgramInfo: LearningProgramInfo?
) : Comparable<MaterialListBean> {

    val allCount by lazy {
        notStarted + failed + passed
    }

    /**
     * Placeholder with only id, name and type set; numeric fields are -1, so allCount is -3.
     */
    constructor(id: Int, name: String?, type: String) : this(
        id,
        name,
        null,
        -1,
        type,
        -1,
        "",
        -1,
        -1,
        -1,
        -1,
        -1,
        -1,
        null,
        null,
        null
    )

    override fun compareTo(other: MaterialListBean): Int = order compareTo other.order

    /**
     * Only id and type matter, so a placeholder equals a full row with the same id and type.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is MaterialListBean)
            other.id == this.id && other.type == this.type
        else
            false
    }

    /**
     * Uses the same id and type as equals, so equal rows hash alike.
     */
    override fun hashCode(): Int {
        return MaterialListBean::class.java.hashCode() + this.id + this.type.hashCode()
    }
}
