/*
 * Reads single columns of a learning program material row by primary key through the inherited
 * DAO. Only the selected column is loaded, so the other fields of the returned object are not
 * filled. Both readers treat SQLException as if no value were found.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoInteraction
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningProgramsMaterialProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
        DaoExtender<Int, LearningProgramMaterial>(daoProvider, LearningProgramMaterial::class.java) {

    fun getInteractions(materialId: Int): List<ProgramMaterialVideoInteraction>? {
        try {
            return with(dao) {
                queryBuilder().apply {
                    // A missing row, a null column or an SQLException all give null.
                    selectColumns("interactions")
                    where().idEq(materialId)
                }.queryForFirst()?.interactions
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * A missing row makes queryForFirst return null, which gives 0; an SQLException also gives 0.
     */
    fun getMaterialMaxScores(id: Int): Int {
        return try {
            dao.queryBuilder()
                .selectColumns("max_points")
                .where()
                .idEq(id)
                .queryForFirst()?.maxPoints ?: 0
        } catch (ex: SQLException) {
            ex.printStackTrace()
            0
        }
    }
}
