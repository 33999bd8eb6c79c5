/*
 * Models one event both as a Gson-parsed API object and as an ORMLite table row, with identity by
 * id alone. The companion holds the column names used in queries and the userStatus codes that
 * canPartisipate checks.
 */
package com.elberex.core.services.events

import com.elberex.core.data.api.PdfSettings
import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
open class EventDto (
    @DatabaseField(id = true) val id: Int,
    @DatabaseField val name: String?,
    @DatabaseField(columnName = COLUMN_TYPE) val type: Int,
    @SerializedName("without_date") @DatabaseField(columnName = COLUMN_WITHOUT_DATE) val withoutDate: Int,
    @SerializedName("start_date") @DatabaseField(columnName = COLUMN_START_DATE) val startDate: Long,
    @SerializedName("end_date") @DatabaseField(columnName = COLUMN_DATE) val endDate: Long,
    @SerializedName("event_time") @DatabaseField val eventTime: Long,
    @SerializedName("register_end_date") @DatabaseField val registerEndDate: Long,
    @SerializedName("visit_type") @DatabaseField(columnName = COLUMN_VISIT_TYPE)val visitType: Int,
    @SerializedName("confirm_visit") @DatabaseField val confirmVisit: Int,
    @SerializedName("user_status") @DatabaseField val userStatus: Int,
    @SerializedName("admin_comment") @DatabaseField val adminComment: String,
    @DatabaseField val scores: Int,
    @DatabaseField val address: String,
    @DatabaseField val url: String,
    @SerializedName("is_limit_reached") @DatabaseField val isLimitReached: Int,
    @SerializedName("trainer_name") @DatabaseField val trainerName: String,
    @SerializedName("trainer_organization") @DatabaseField val trainerOrganization: String,
    @DatabaseField val description: String?,
    @DatabaseField val schedule: String?,
    @SerializedName("is_new") @DatabaseField(columnName = COLUMN_NEW) var isNew: Int,
    @DatabaseField(dataType = DataType.SERIALIZABLE) val materials: EventMaterialsDto?,
    @SerializedName("custom_settings") @DatabaseField(columnName = COLUMN_CUSTOM_SETTINGS, dataType = DataType.SERIALIZABLE) val customSettings: PdfSettings? = null,
    @DatabaseField var isFavorite: Int
){
    // ORMLite builds rows through a no-arg constructor, so this one fills every field with zero,
    // empty or null before column values are set.
    constructor(): this(0,"",0,0, 0L, 0L, 0L, 0L, 0, 0, 0,"", 0,"",
        "", 0, "", "", "", "",0,null,null, 0)
    companion object {
        // Column of endDate, despite the constant's name.
        const val COLUMN_DATE = "end_date"
        const val COLUMN_START_DATE = "start_date"
        const val COLUMN_TYPE = "type"
        const val COLUMN_WITHOUT_DATE = "without_date"
        const val COLUMN_VISIT_TYPE = "visit_type"
        const val COLUMN_NEW = "is_new"
        const val COLUMN_CUSTOM_SETTINGS = "custom_settings"
        // Values of userStatus; only NOT_REQUESTED lets canPartisipate return true.
        const val NOT_REQUESTED = 0
        const val REQUESTED = 1
        const val CONFIRMED = 2
        const val WAITING_CONFIRMATION = 3
        const val PARTICIPATED = 4
        const val REJECTED = 5
        const val NOT_PARTICIPATED = 6
    }

    // True only when the event has a date, is not full, the user has not requested it and it has
    // not started; startDate is compared in seconds, so with startDate 1000 and the clock at
    // 999,999 ms, 999 < 1000 passes.
    fun canPartisipate() : Boolean {
        return withoutDate != 1 && isLimitReached == 0 && userStatus == NOT_REQUESTED
                && (System.currentTimeMillis()/1000) < startDate
    }

    // Equality and hash use id only, so two copies of an event with different flags, such as isNew
    // or isFavorite, count as one in sets and maps.
    override fun equals(other: Any?): Boolean {
        return other is EventDto && id == other.id
    }

    override fun hashCode(): Int {
        return id
    }
}
