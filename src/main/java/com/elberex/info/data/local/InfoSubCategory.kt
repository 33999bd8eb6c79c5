/*
 * Defines a subcategory row with id, display order, title, update time and parent category id,
 * built from a SubCategoryDto or from explicit values. It can be searched and serialized. The
 * materials list has no DatabaseField, so ORMLite does not store it and each instance starts with
 * an empty list. Equality and hashing use only the id.
 */
package com.elberex.info.data.local

import com.elberex.info.data.requests.get.dto.SubCategoryDto
import com.elberex.searchable.Searchable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
open class InfoSubCategory : Searchable, Serializable {
    companion object {
        const val COLUMN_CATEGORY_ID = "category_id"
        const val COLUMN_ID = "id"
        const val COLUMN_ORDER = "order"
        const val COLUMN_UPDATE_AT = "updatedAt"
    }

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_ORDER)
    var order: Int = 0

    @DatabaseField
    var title: String = ""

    @DatabaseField(columnName = COLUMN_UPDATE_AT)
    var updatedAt: Long = 0

    @DatabaseField(columnName = COLUMN_CATEGORY_ID)
    var categoryId: Int = 0

    var materials: List<InfoMaterial> = emptyList()

    internal constructor()

    constructor(id: Int, order: Int, title: String?, updatedAt: Long, categoryId: Int) {
        this.id = id
        this.order = order
        // A null title keeps the default empty string, so title is never null.
        this.title = title ?: this.title
        this.updatedAt = updatedAt
        this.categoryId = categoryId
    }

    /**
     * The DTO's parentId becomes categoryId, the column that InfoSubCategoryProvider filters on
     * when listing a category's subcategories.
     */
    constructor(subCategory: SubCategoryDto) : this(subCategory.id,
            subCategory.order,
            subCategory.title,
            subCategory.updatedAt,
            subCategory.parentId)

    override fun equals(other: Any?): Boolean {
        return other is InfoSubCategory && id == other.id
    }

    override fun hashCode(): Int {
        return 31 * id + InfoSubCategory::class.java.hashCode()
    }

    /**
     * Returns an empty array, so a subcategory offers no text terms to search.
     */
    override fun getSearchContent(): Array<String> {
        return arrayOf()
    }

}
