/*
 * Reads and updates rows of the Download table, each identified by an EntityKey. A row tracks a
 * download_status string, a stored Downloadable, delete and update times, and an
 * is_previous_status_need_update flag. updateDownloads sets the flag from the old status;
 * updateStatus reads it together with the stored status to decide whether an info_material row is
 * put back to need_update. Queries and updates use partial column selects and update builders
 * keyed by id. Most methods catch SQLException, print it and return a neutral value.
 */
package com.elberex.core.data.db

import com.elberex.core.data.beans.Download
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.Downloadable
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadsProvider @Inject constructor(
    daoProvider: DownloadsDaoProvider
) : DaoExtender<EntityKey, Download>(daoProvider, Download::class.java) {

    init {
        // With the ORMLite object cache off, each query builds new Download objects from the row.
        dao.setObjectCache(false)
    }

    /**
     * Selects the rows whose id is in ids; an SQLException yields an empty list.
     */
    fun getByEntityIds(ids: List<EntityKey>): List<Download> {
        @Suppress("TooGenericExceptionCaught")
        return try {
            dao.queryBuilder().apply {
                this.where().`in`("id", ids)
            }.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

    fun updateDownloads(
        id: EntityKey,
        downloadable: Downloadable,
        status: String?,
        oldStatus: String?,
        updateAt: Long
    ) {
        @Suppress("TooGenericExceptionCaught")
        try {
            // oldStatus decides how the flag is written: need_update sets it true, download sets
            // it false, and any other value leaves it as it was. Every path stores downloadable
            // and updateAt and resets delete_time to 0; status is written only when non-null.
            when (oldStatus) {
                "need_update" -> setIsPreviousStatusNeedUpdate(
                    id = id,
                    downloadable = downloadable,
                    status = status,
                    updateAt = updateAt,
                    isPreviousStatusNeedUpdate = true
                )
                "download" -> setIsPreviousStatusNeedUpdate(
                    id = id,
                    downloadable = downloadable,
                    status = status,
                    updateAt = updateAt,
                    isPreviousStatusNeedUpdate = false
                )
                else -> {
                    dao.updateBuilder().also { builder ->
                        builder.where().idEq(id)
                        status?.let { builder.updateColumnValue("download_status", it) }
                        builder
                            .updateColumnValue("downloadable", downloadable)
                            .updateColumnValue("delete_time", 0)
                            .updateColumnValue("updated_at", updateAt)
                    }.update()
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Lets SQLException reach the caller; updateDownloads catches it.
     */
    @Throws(SQLException::class)
    fun setIsPreviousStatusNeedUpdate(
        id: EntityKey,
        downloadable: Downloadable,
        status: String?,
        updateAt: Long,
        isPreviousStatusNeedUpdate: Boolean
    ) {
        dao.updateBuilder().also { builder ->
            builder.where().idEq(id)
            status?.let { builder.updateColumnValue("download_status", it) }
            builder
                .updateColumnValue("is_previous_status_need_update", isPreviousStatusNeedUpdate)
                .updateColumnValue("downloadable", downloadable)
                .updateColumnValue("delete_time", 0)
                .updateColumnValue("updated_at", updateAt)
        }.update()
    }

    /**
     * Marks every listed row deleted and stamps it with deleteTime; a later updateDownloads resets
     * delete_time to 0.
     */
    fun updateDeleteTimeByIds(ids: List<EntityKey>, deleteTime: Long) {
        @Suppress("TooGenericExceptionCaught")
        try {
            dao.updateBuilder().also { builder ->
                builder.where().`in`("id", ids)
                builder
                    .updateColumnValue("delete_time", deleteTime)
                    .updateColumnValue("download_status", "deleted")
            }.update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Reads only the downloadable column inside callBatchTasks. When the stored object is a
     * QualityDownloadable it sets the quality; otherwise the unchanged object is written back, and
     * a missing row changes nothing. callBatchTasks can throw Exception, but only SQLException is
     * caught, so other failures reach the caller.
     */
    @Suppress("TooGenericExceptionCaught", "detekt.TooGenericExceptionThrown", "detekt.UnusedPrivateMember")
    @Throws(Exception::class)
    fun updateQuality(key: EntityKey, quality: String) {
        try {
            dao.callBatchTasks {
                dao
                    .queryBuilder()
                    .selectColumns("downloadable")
                    .where()
                    .idEq(key)
                    .queryForFirst()
                    ?.also { download ->
                        (download.downloadable as? QualityDownloadable)?.setQuality(quality)
                        dao.updateBuilder().also { updateBuilder ->
                            updateBuilder.where().idEq(key)
                            updateBuilder.updateColumnValue("downloadable", download.downloadable).update()
                        }
                    }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces the stored Downloadable of one row; any SQLException is printed.
     */
    fun updateDownloadable(key: EntityKey, downloadable: Downloadable) {
        @Suppress("TooGenericExceptionCaught")
        try {
            dao.updateBuilder().also { builder ->
                builder.where().idEq(key)
                builder.updateColumnValue("downloadable", downloadable).update()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Branch order decides the outcome. An info_material row with the flag true, stored status
     * download and new status download takes the first branch: it becomes need_update with the
     * flag cleared. With stored status need_update and new status downloading, the second branch
     * stores downloading and sets the flag true. Otherwise a new status of download clears the
     * flag, and anything else only writes the status, which may be null.
     */
    fun updateStatus(key: EntityKey, status: String?) {
        @Suppress("TooGenericExceptionCaught")
        try {
            // getStatus returns none on a query error and null when no row matches.
            val prevStatus = getStatus(key)

            when {
                key.entityType == "info_material" &&
                    isPreviousStatusNeedUpdate(key) &&
                    prevStatus != "in_queue" &&
                    prevStatus != "downloading" &&
                    status != "paused" ->
                    setStatusAndIsPreviousStatusNeedUpdate(
                        key = key,
                        status = "need_update",
                        isPreviousStatusNeedUpdate = false
                    )
                prevStatus == "need_update" -> setStatusAndIsPreviousStatusNeedUpdate(
                    key = key,
                    status = status,
                    isPreviousStatusNeedUpdate = true
                )
                status == "download" -> setStatusAndIsPreviousStatusNeedUpdate(
                    key = key,
                    status = status,
                    isPreviousStatusNeedUpdate = false
                )
                else -> {
                    dao.updateBuilder().also { builder ->
                        builder.where().idEq(key)
                        builder.updateColumnValue("download_status", status).update()
                    }
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Writes status and flag in one update. Nothing is caught here, so an SQLException goes to the
     * caller.
     */
    fun setStatusAndIsPreviousStatusNeedUpdate(
        key: EntityKey,
        status: String?,
        isPreviousStatusNeedUpdate: Boolean
    ) {
        dao.updateBuilder().also { builder ->
            builder.where().idEq(key)
            builder
                .updateColumnValue("is_previous_status_need_update", isPreviousStatusNeedUpdate)
                .updateColumnValue("download_status", status)
                .update()
        }
    }

    /**
     * False on a query error, on a missing row, or when the stored flag is false.
     */
    private fun isPreviousStatusNeedUpdate(key: EntityKey): Boolean {
        @Suppress("TooGenericExceptionCaught")
        return try {
            dao.queryBuilder()
                .selectColumns("is_previous_status_need_update")
                .where()
                .idEq(key)
                .queryForFirst()?.isPreviousStatusNeedUpdate == true
        } catch (e: SQLException) {
            e.printStackTrace()
            false
        }
    }

    fun getStatus(key: EntityKey): String? {
        @Suppress("TooGenericExceptionCaught")
        return try {
            // Loads only the download_status column and returns it from the partly filled Download
            // object.
            dao.queryBuilder().selectColumns("download_status").apply {
                this.where().idEq(key)
            }.queryForFirst()?.status
        } catch (e: SQLException) {
            e.printStackTrace()
            "none"
        }
    }

    /**
     * SQL != is never true for NULL, so rows with a NULL status are left out along with none.
     */
    fun getDownloadsWithoutNone(): List<Download> {
        @Suppress("TooGenericExceptionCaught")
        return try {
            dao.queryBuilder().apply {
                this.where().ne("download_status", "none")
            }.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * Rows whose status is none, download or need_update are left out. All others are returned,
     * including rows marked paused or deleted.
     */
    fun getDownloadsInQueue(): List<Download> {
        @Suppress("TooGenericExceptionCaught")
        return try {
            dao.queryBuilder().apply {
                this.where()
                    .ne("download_status", "none")
                    .and()
                    .ne("download_status", "download")
                    .and()
                    .ne("download_status", "need_update")
            }.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * Clears the table through deleteAll; an SQLException is printed and swallowed.
     */
    @Suppress("TooGenericExceptionCaught")
    fun dropData() {
        try {
            deleteAll()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
}
