/*
 * OrmLite table row tracking one downloadable entity: its key, module, display name and image,
 * status string, update and deletion times, and the serialized Downloadable. The row is keyed by
 * an EntityKey stored through EntityKeyPersister. Assigning id also copies the key's type and id
 * into their own columns so they can be queried separately. Statuses are kept as string constants,
 * and convert maps a DownloadStatus onto them.
 */
package com.elberex.core.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.io.Serializable

@DatabaseTable
class Download() : Serializable {
    @DatabaseField(columnName = COLUMN_IS_PREVIOUS_STATUS_NEED_UPDATE)
    var isPreviousStatusNeedUpdate: Boolean = false

    @DatabaseField(columnName = COLUMN_ID, persisterClass = EntityKeyPersister::class, id = true)
    var id: EntityKey = EntityKey("",0)
        set(value) {
            // Keeps entityId and entityType in step with the key; the initializer does not run
            // this setter, so a fresh row keeps entityId -1, not the key's 0, until id is
            // assigned.
            field = value
            entityId = value.entityId
            entityType = value.entityType
        }

    @DatabaseField(columnName = COLUMN_ENTITY_TYPE)
    var entityType: String = ""

    /**
     * Writing this directly does not update id.
     */
    @DatabaseField(columnName = COLUMN_ENTITY_ID)
    var entityId: Int = -1

    @DatabaseField(columnName = COLUMN_MODULE_ID)
    var moduleId: Int = -1

    @DatabaseField(columnName = COLUMN_NAME)
    var name: String = ""

    /**
     * Defaults to a fresh Image(), but the constructor may set it to null.
     */
    @DatabaseField(columnName = COLUMN_IMAGE, dataType = DataType.SERIALIZABLE)
    var image: Image? = Image()

    /**
     * Holds one of the STATUS_* strings below, not a DownloadStatus.
     */
    @DatabaseField(columnName = COLUMN_DOWNLOAD_STATUS)
    var status: String = STATUS_NONE

    @DatabaseField(columnName = COLUMN_UPDATED_AT)
    var updatedAt: Long = 0

    @DatabaseField(columnName = COLUMN_DELETE_TIME)
    var deleteTime: Long = 0

    @DatabaseField(columnName = COLUMN_DOWNLOADABLE, dataType = DataType.SERIALIZABLE)
    var downloadable: Downloadable? = null

    /**
     * @param deleteTime time after which download will be deleted.
     */
    constructor(name: String,
                image: Image?,
                key: EntityKey,
                moduleId: Int,
                downloadables: Downloadable,
                updatedAt: Long,
                deleteTime: Long = 0L,
                status: String = STATUS_NONE) : this() {
        this.name = name
        this.updatedAt = updatedAt
        this.moduleId = moduleId
        // Going through the id setter also fills entityType and entityId.
        this.id = key
        this.deleteTime = deleteTime
        this.image = image
        this.status = status
        downloadable = downloadables
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_UPDATED_AT = "updated_at"
        const val COLUMN_DELETE_TIME = "delete_time"
        const val COLUMN_IMAGE = "image"
        const val COLUMN_DOWNLOAD_STATUS = "download_status"
        const val COLUMN_MODULE_ID = "module_id"
        const val COLUMN_DOWNLOADABLE = "downloadable"
        const val COLUMN_ENTITY_TYPE: String = "entity_type"
        const val COLUMN_ENTITY_ID: String = "entity_id"
        const val COLUMN_IS_PREVIOUS_STATUS_NEED_UPDATE = "is_previous_status_need_update"

        const val STATUS_IN_QUEUE = "in_queue"
        const val STATUS_DELETED = "deleted"
        const val STATUS_DOWNLOADED = "download"
        const val STATUS_DOWNLOADING = "downloading"
        const val STATUS_PAUSED = "paused"
        const val STATUS_NONE = "none"
        const val STATUS_NEED_UPDATE = "need_update"
        const val STATUS_ERROR_NETWORK = "error_network"
        const val STATUS_ERROR_NO_SPACE = "error_no_space"

        /**
         * Maps each DownloadStatus to its stored string, e.g. DOWNLOADED becomes "download", not
         * "downloaded"; the when has no else branch, and STATUS_DELETED, STATUS_NEED_UPDATE and
         * the error statuses are never produced here.
         */
        fun convert(status: DownloadStatus): String {
            return when (status) {
                DownloadStatus.IN_QUEUE -> STATUS_IN_QUEUE
                DownloadStatus.NONE -> STATUS_NONE
                DownloadStatus.DOWNLOADED -> STATUS_DOWNLOADED
                DownloadStatus.DOWNLOADING -> STATUS_DOWNLOADING
                DownloadStatus.PAUSED -> STATUS_PAUSED
            }
        }
    }
}
