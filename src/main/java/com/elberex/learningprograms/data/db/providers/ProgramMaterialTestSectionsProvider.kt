/*
 * Reads the question sections of a test material: either all sections of one material or a set
 * picked by section id.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.objectstore.DaoExtender

import java.sql.SQLException

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramMaterialTestSectionsProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, ProgramMaterialQuestionSection>(
        daoProvider,
        ProgramMaterialQuestionSection::class.java
    ) {

    /**
     * Filters on material_id; if the query fails, the stack trace is printed and an empty list
     * returned.
     */
    fun getSectionsByTestId(materialId: Int): List<ProgramMaterialQuestionSection> {
        try {
            val queryBuilder = dao.queryBuilder()
            queryBuilder.where().eq("material_id", materialId)
            return queryBuilder.query()

        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return emptyList()
    }

    /**
     * Delegates to the base class lookup on the id column.
     */
    fun getByIds(sectionIds: List<Int>): List<ProgramMaterialQuestionSection> {
        return getListByIds(sectionIds, "id")
    }
}
