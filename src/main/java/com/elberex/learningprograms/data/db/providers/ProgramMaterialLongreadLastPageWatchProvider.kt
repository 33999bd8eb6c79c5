/*
 * Saves and reads, for each longread, the uuid of the page last watched, and keeps SQL failures
 * from reaching callers.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadLastPageWatch
import com.elberex.objectstore.DaoExtender

import java.sql.SQLException

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramMaterialLongreadLastPageWatchProvider @Inject constructor(
    daoProvider: LearnProgramsDaoProvider
) :
    DaoExtender<Int, ProgramMaterialLongreadLastPageWatch>(
        daoProvider,
        ProgramMaterialLongreadLastPageWatch::class.java
    ) {

    fun getLastWatchedPage(longreadId: Int): ProgramMaterialLongreadLastPageWatch? {
        try {
            // Only the uuid column is requested, and the single-value IN matches one longread;
            // firstOrNull gives null when no row exists.
            return dao.queryBuilder().selectColumns("uuid").where()
                .`in`("longread_id", longreadId).query().firstOrNull()
        } catch (e: SQLException) {
        }
        // Also reached when the query throws, so null means either no saved page or a failed read.
        return null
    }

    fun setLastWatchedPage(longreadId: Int, uuid: String) {
        try {
            // A failure here is dropped without any trace, so the caller cannot tell whether the
            // page was saved.
            dao.createOrUpdate(ProgramMaterialLongreadLastPageWatch(longreadId, uuid))
        } catch (e: SQLException) {
        }
    }
}
