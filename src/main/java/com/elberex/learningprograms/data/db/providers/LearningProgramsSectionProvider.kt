/*
 * Collects the material ids that belong to a set of learning program sections, reading only the
 * materials_ids column of the matching rows.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningProgramsSectionProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) : DaoExtender<Int, LearningProgramSection>(daoProvider,LearningProgramSection::class.java ){

    /**
     * Each section's materialLight entries are reduced to their ids and joined in row order; any
     * Throwable, not only SQLException, is printed and yields an empty list.
     */
    fun getMaterialIds(sectionIds: List<Int>): List<Int> = try {
        dao.queryBuilder().selectColumns("materials_ids").apply{
            where().`in`("id",sectionIds)
        }.query().flatMap { it.materialLight.map { light -> light.id } }
    } catch (t: Throwable){
        t.printStackTrace()
        emptyList()

    }

}
