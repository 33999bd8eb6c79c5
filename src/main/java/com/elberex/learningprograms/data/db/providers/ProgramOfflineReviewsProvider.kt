/*
 * Reads which learning programs have reviews stored locally, giving one list entry per review row.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramReview
import com.elberex.objectstore.DaoExtender

import java.sql.SQLException

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramOfflineReviewsProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, ProgramReview>(
        daoProvider,
        ProgramReview::class.java
    ) {

    /**
     * Возвращаем список ID программ, пользователем написано отзывов
     */
    fun getProgramIds(): List<Int> {
        try {
            val queryBuilder = dao.queryBuilder();
            // Only the row id and the program id are loaded, which is all the mapping below needs.
            queryBuilder.selectColumns("id", "learning_program_id");

            // There is no deduplication, so a program with two stored reviews appears twice.
            return queryBuilder.query().map { it.programId }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        // Reached only on failure, after the stack trace is printed.
        return listOf()
    }
}
