/*
 * Reads and updates Training rows through the injected dao, held as a singleton with the dao's
 * object cache off. Many reads select only a few columns, so the Training objects they return are
 * partial and hold only the fields that were asked for. Writes use update builders that change
 * single columns by id instead of saving whole objects. SQLException is caught in every method and
 * turned into 0, false, null, an empty list or a skipped write.
 */
package com.elberex.learn.data.db.providers.training

import com.elberex.core.data.common.TestSettings
import com.elberex.downloadable.Downloadable
import com.elberex.learn.LearnDao
import com.elberex.learn.data.db.training.Training
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TrainingProvider @Inject constructor(@LearnDao daoProvider: DaoProvider) :
    DaoExtender<Int, Training>(daoProvider, Training::class.java) {

    init {
        // With caching off, each query builds fresh objects from the current rows.
        dao.setObjectCache(false)
    }

    fun getCountNewAllTrainings(): Int {
        return try {
            dao.queryBuilder().apply {
                where().apply {
                    eq("is_new", true)
                }
            }.countOf().toInt()
        } catch (e: SQLException) {
            e.printStackTrace()
            0
        }
    }

    fun getIsNewAllTrainings(): List<Training> {
        return try {
            dao.queryBuilder().apply {
                // Only id and is_new are read. Unlike the other methods, this catch returns an
                // empty list without printing.
                selectColumns("id", "is_new")
                where().apply {
                    eq("is_new", true)
                }
            }.query()
        } catch (e: SQLException) {
            emptyList<Training>()
        }
    }


    fun getTrainingListUpdates(): List<Training> {
        return try {
            dao.queryBuilder().apply {
                // Reads id and updatedAt for every row, with no filter.
                selectColumns("id", "updatedAt")
            }.query()

        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList<Training>()
        }
    }

    fun getTrainingListUpdatesByIds(ids: List<Int>) = try {
        dao.queryBuilder().apply {
            selectColumns("id", "updatedAt")

            where().apply {
                `in`("id", ids)
            }

        }.query()
    } catch (e: SQLException) {
        e.printStackTrace()
        emptyList<Training>()
    }

    /**
     * Returns a list even though it filters on the primary key, so the list holds zero or one
     * element.
     */
    fun getTraining(idTraining: Int): List<Training> {
        return try {
            dao.queryBuilder().apply {
                where().apply {
                    idEq(idTraining)
                }
            }.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList<Training>()
        }
    }

    fun getDownloadsList(): List<Training> {
        return try {
            dao.queryBuilder().apply {
                // Sorts by order descending, so order 10 is listed before order 2.
                orderBy("order", false)
                where().apply {
                    // A training is kept when either size is positive: one with sdSize 0 and
                    // hdSize 120 is kept, while one with both at 0 is dropped.
                    gt("sdSize", 0)
                        .or()
                        .gt("hdSize", 0)
                }
            }.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList<Training>()
        }
    }

    fun getByCategoryId(vararg categoryIds: Int) =
        try {
            dao.queryBuilder().apply {
                orderBy("order", false)
                where().apply {
                    // The vararg is turned into a list for IN. For example, getByCategoryId(3, 5)
                    // returns trainings in category 3 or 5, sorted by order descending.
                    `in`("category_id", categoryIds.toList())
                }
            }.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList<Training>()
        }

    fun hasTraining(trainingId: Int): Boolean {
        return try {
            // queryForId loads the whole row just to test that it exists, while isExists below
            // asks only whether the id exists.
            dao.queryForId(trainingId) != null
        } catch (e: SQLException) {
            e.printStackTrace()
            false
        }
    }

    fun getTrainingSettings(id: Int): TestSettings? {
        try {

            val training =
                dao.queryBuilder().apply {
                    // Only test_settings is selected. Null comes back both when no training has
                    // this id and when the query fails.
                    selectColumns("test_settings")
                }.where().apply {
                    eq("id", id)
                }.queryForFirst()

            return training?.testSettings
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return null
    }

    fun getName(id: Int): String? {
        try {
            val training: Training? =
                dao.queryBuilder().selectColumns("name")
                    .where()
                    .idEq(id)
                    .queryForFirst()

            training?.let {
                return it.name
            }

        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return null
    }

    fun isExists(id: Int): Boolean {
        try {
            return dao.idExists(id)
        } catch (e: SQLException) {
            e.printStackTrace()
            return false
        }
    }

    fun updateNewStatuses(isNews: List<Pair<Int, Boolean>>) {
        try {
            // All the updates run inside one batch call. Each pair is (id, isNew), so (7, false)
            // sets is_new to false on training 7.
            dao.callBatchTasks {
                isNews.onEach {
                    dao.updateBuilder().apply {
                        updateColumnValue("is_new", it.second)
                        where().idEq(it.first)
                    }.update()
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun updateDownloadStatus(training: Training) {
        try {
            dao.updateBuilder().apply {
                // Only download_status is written, taken from the passed object and matched by its
                // id. The other fields of training are not written.
                updateColumnValue("download_status", training.downloadStatus)
                where().idEq(training.id)
            }.update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun getDownloadsForTraining(trainingId: Int): Training? {
        return try {
            dao.queryBuilder()
                    .selectColumns("id", "name", "hdDownloadable", "sdDownloadable")
                    .where().idEq(trainingId)
                    .queryForFirst()
        } catch (e: SQLException) {
            e.printStackTrace()
            null
        }
    }

    fun getTrainingPresentationDownloadable(trainingId: Int): Training? {
        return try {
            dao.queryBuilder()
                    .selectColumns("id", "name", "sdSize", "hdSize", "hdDownloadable", "sdDownloadable", "html", "scorm")
                    .where().idEq(trainingId)
                    .queryForFirst()

        } catch (e: SQLException) {
            e.printStackTrace()
            null
        }
    }

    fun clearIsNew(id: Int) {
        try {
            dao.updateBuilder().apply {
                // The same single-column update as in updateNewStatuses, but for one id and always
                // setting false.
                updateColumnValue("is_new", false)
                where().idEq(id)
            }.apply {
                update()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun getQualityDownloadsList(): List<Training> {
        return try {
            dao.queryBuilder().apply {
                orderBy("order", false)
                // Also sorted by order descending, reading only the columns for images, name and
                // downloadable.
                selectColumns("id", "image", "image_wide", "name", "downloadable")
            }.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList<Training>()
        }
    }

    fun updateDownloadable(downloadable: Downloadable) {
        try {
            dao.updateBuilder().apply {
                // The Downloadable is stored in the downloadable column of the training whose id
                // equals downloadable.id, so that id must be a training id.
                updateColumnValue("downloadable", downloadable)
                where().idEq(downloadable.id)
            }.apply {
                update()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
}
