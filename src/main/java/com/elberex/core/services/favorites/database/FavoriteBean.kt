/*
 * Maps a favorites payload from the network into a table row keyed by entity type and id. Setting
 * the key also fills the separate type and id columns, so queries can filter on either. The
 * secondary constructor maps the payload's type string onto the constants below and keeps the
 * field defaults wherever the payload gives null. Equality follows the key alone, so an offline
 * subclass row and an online row for the same entity compare equal.
 */
package com.elberex.core.services.favorites.database

import com.elberex.commonresources.data.api.Image
import com.elberex.core.SystemExt
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.beans.EntityKeyPersister
import com.elberex.core.services.favorites.network.FavoriteDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
open class FavoriteBean() {

    constructor(dto: FavoriteDto) : this() {
        id = EntityKey("", 0)
        name = ""
        moduleId = -1
        moduleName = ""
        createdAt = SystemExt.currentTimeSeconds().toInt()
        categoryName = ""
        levelName = ""
        subcategoryName = ""
        chiefEmail = ""
        chiefName = ""

        // Only the listed strings are kept, so an unknown type such as "course" yields "", and the
        // key becomes EntityKey("", entityId).
        val entityType = when (dto.entityType) {
            "learning_program" -> TYPE_LEARNING_PROGRAM
            "competency_test" -> TYPE_COMPETENCY
            "discover" -> TYPE_DISCOVER
            "interview" -> TYPE_INTERVIEW
            "info" -> TYPE_INFO_MATERIAL
            "info_category" -> TYPE_INFO_CATEGORY
            "task" -> TYPE_TASK
            "test" -> TYPE_TEST
            "team" -> TYPE_TEAM
            "event" -> TYPE_EVENT
            "shop_product" -> TYPE_SHOP_PRODUCT
            else -> ""
        }

        // Assigning through the setter also writes entityId and entityType, so those columns
        // always match the key.
        id = EntityKey(entityType, dto.entityId)
        // A null name from the payload keeps the current value, which is "" here; the same
        // fallback holds for each "?:" line below.
        name = dto.name ?: name
        moduleId = dto.moduleId
        moduleName = dto.moduleName ?: ""
        createdAt = dto.createdAt
        image = dto.image
        deadlineForPassingAt = dto.deadlineForPassingAt
        deadlineForPassingNoticeForTime = dto.deadlineForPassingNoticeForTime
        endTime = dto.endTime
        categoryId = dto.categoryId ?: categoryId
        categoryName = dto.categoryName ?: categoryName
        levelId = dto.levelId ?: levelId
        levelName = dto.levelName ?: levelName
        subcategoryId = dto.subcategoryId ?: subcategoryId
        subcategoryName = dto.subcategoryName ?: subcategoryName
        startDate = dto.startDate ?: startDate
        type = dto.type ?: type
        // The nested video payload is copied into a VideoQualityBean from its hd and sd values, or
        // stays null.
        video = dto.video?.run { VideoQualityBean(hd, sd) }
        price = dto.price ?: price
        chiefEmail = dto.chiefEmail ?: chiefEmail
        chiefName = dto.chiefName ?: chiefName
        isDirectSubordinate = dto.isDirectSubordinate ?: isDirectSubordinate
    }

    /**
     * Written only by the id setter; FavoritesOfflineProvider filters on this column together with
     * entity_type.
     */
    @DatabaseField(columnName = COLUMN_ENTITY_ID)
    var entityId: Int = 0

    /**
     * The composite key is stored through EntityKeyPersister and serves as the primary key, so one
     * row exists per type and id.
     */
    @DatabaseField(columnName = COLUMN_ID, persisterClass = EntityKeyPersister::class, id = true)
    var id: EntityKey = EntityKey("", 0)
        set(value) {
            field = value
            entityId = value.entityId
            entityType = value.entityType
        }

    @DatabaseField(columnName = COLUMN_ENTITY_TYPE)
    var entityType: String = ""

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var moduleId: Int = -1

    @DatabaseField
    var moduleName: String = ""

    @DatabaseField
    var createdAt: Int = SystemExt.currentTimeSeconds().toInt()

    @DatabaseField
    var categoryName: String = ""

    @DatabaseField
    var levelName: String = ""

    @DatabaseField
    var subcategoryName: String = ""

    @DatabaseField
    var chiefEmail: String = ""

    @DatabaseField
    var chiefName: String = ""

    /**
     * SERIALIZABLE stores the object as serialized bytes, so Image must stay Serializable for
     * writes to succeed.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    @DatabaseField
    var deadlineForPassingAt: Long? = null

    @DatabaseField
    var deadlineForPassingNoticeForTime: Long? = null

    @DatabaseField
    var endTime: Long? = null

    @DatabaseField
    var categoryId: Int = 0

    @DatabaseField
    var levelId: Int = 0

    @DatabaseField
    var subcategoryId: Int = 0

    @DatabaseField
    var startDate: Long = 0

    @DatabaseField
    var type: Int = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var video: VideoQualityBean? = null

    @DatabaseField
    var price: Long = 0

    @DatabaseField
    var isDirectSubordinate: Int = 0

    // Form of isDirectSubordinate for callers that set it as "directSubordinate".
    var directSubordinate: Int
        get() = isDirectSubordinate
        /**
         * On the JVM the setter of isDirectSubordinate is already named setDirectSubordinate, so
         * this setter needs another name to avoid a clash.
         */
        @JvmName("setDirectSubordinateValue") set(value) { isDirectSubordinate = value }

    /**
     * Equality and the returned hash both use only the key, so two equal beans always have the
     * same hash.
     */
    override fun equals(other: Any?): Boolean {
        // The is check lets a FavoriteOfflineBean equal a FavoriteBean that has the same key.
        return other is FavoriteBean && other.id == id
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + createdAt
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + categoryId
        result = 31 * result + categoryName.hashCode()
        result = 31 * result + levelId
        result = 31 * result + levelName.hashCode()
        result = 31 * result + subcategoryId
        result = 31 * result + subcategoryName.hashCode()
        result = 31 * result + startDate.hashCode()
        result = 31 * result + type
        result = 31 * result + (video?.hashCode() ?: 0)
        result = 31 * result + price.hashCode()
        result = 31 * result + chiefEmail.hashCode()
        result = 31 * result + chiefName.hashCode()
        result = 31 * result + isDirectSubordinate
        return id.hashCode()

    }

    companion object {
        const val COLUMN_ENTITY_ID = "entity_id"
        const val COLUMN_ENTITY_TYPE = "entity_type"
        const val COLUMN_ID = "id"

        /**
         * Each value is the same string the payload uses, so the constructor's mapping keeps known
         * type names unchanged.
         */
        const val TYPE_DISCOVER = "discover"
        const val TYPE_INFO_MATERIAL = "info"
        const val TYPE_INTERVIEW = "interview"
        const val TYPE_LEARNING_PROGRAM = "learning_program"
        const val TYPE_TASK = "task"
        const val TYPE_TEST = "test"
        const val TYPE_TEAM = "team"
        const val TYPE_EVENT = "event"
        const val TYPE_COMPETENCY = "competency_test"
        const val TYPE_SHOP_PRODUCT = "shop_product"
        const val TYPE_INFO_CATEGORY = "info_category"
    }
}
