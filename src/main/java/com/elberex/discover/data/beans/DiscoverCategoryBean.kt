/*
 * Stores a discover category as an ORMLite row built from a DiscoverCategoryDTO, and sorts
 * categories by their order field.
 */
package com.elberex.discover.data.beans

import com.elberex.discover.data.dto.get.DiscoverCategoryDTO
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
class DiscoverCategoryBean : Comparable<DiscoverCategoryBean>, Serializable {
    @DatabaseField(columnName = "name")
    var name: String? = ""

    /**
     * This field has no DatabaseField annotation, so it is never stored and is empty on a bean
     * that ORMLite reads back.
     */
    var discovers: ArrayList<DiscoverBean> = arrayListOf()

    @DatabaseField(id = true, columnName = "id")
    var id: Int = 0

    @DatabaseField(columnName = "order")
    var order: Int = 0

    @DatabaseField(columnName = "updated_at")
    var updatedAt: Long = 0


    constructor()

    constructor(dDto: DiscoverCategoryDTO) {
        id = dDto.id
        name = dDto.name
        order = dDto.order
        updatedAt = dDto.updatedAt
    }

    /**
     * For example, order 1 against order 3 gives a negative result, and equal orders give 0.
     */
    override fun compareTo(o: DiscoverCategoryBean): Int =
        this.order.compareTo(o.order)
}
