/*
 * Reads learning programs through the shared DAO, returning whole programs, column subsets for
 * lists, section ids or a single name. Every method catches SQLException and falls back to an
 * empty list or null, so callers cannot tell a database error from no matching rows; most also
 * print the stack trace. Lists shown to the user are sorted descending by the order column.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningProgramsProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) : DaoExtender<Int, LearningProgram>(daoProvider, LearningProgram::class.java){

    /**
     * Выбрать все Программы
     */
    fun getLearningPrograms(): List<LearningProgram>{
        return try {
            dao.queryBuilder().query()
        } catch (e: SQLException){
            e.printStackTrace()
            emptyList()
        }
    }
    /**
     * Получить ids разделов в Программах
     */
    fun getSectionIdsByIds(ids: List<Int>): List<Int> {
        // Only the sections_ids column is loaded, and each program's sectionsIds are concatenated
        // without removing duplicates: programs holding [1, 2] and [2, 3] give [1, 2, 2, 3].
        // Errors return an empty list without printing anything.
        return try{
            dao.queryBuilder()
                    .selectColumns("sections_ids")
                    .where()
                    .`in`("id", ids)
                    .query().map {
                        it.sectionsIds
                    }.flatten()
        }catch (e: SQLException){
            emptyList()
        }
    }
    fun getDownloadList(): List<LearningProgram> {
        return try {
            // Loads only the columns needed for the download list, so other fields of the returned
            // programs are not read from the table.
            dao.queryBuilder().selectColumns(
                "id",
                "image_wide",
                "name",
                "downloadable"
            ).orderBy("order", false).query()
        } catch (e: SQLException){
            e.printStackTrace()
            emptyList()
        }
    }

    fun getProgramName(programId: Int): String?{
        return try {
            // Null when no row has this id or when the query fails.
            dao.queryBuilder().where().idEq(programId).queryForFirst()?.name
        } catch (e: SQLException){
            e.printStackTrace()
            null
        }
    }

    fun getListByModuleId(moduleId:Int?): List<LearningProgram> {
        return try {
            val builder = dao.queryBuilder()
            // A null moduleId applies no filter, so every program is returned.
            if(moduleId != null){
                builder.where().eq("module_id",moduleId)
            }
            builder.orderBy("order",false).query()
        }catch (e: SQLException){
            e.printStackTrace()
            emptyList()
        }
    }

    fun getListByModuleIdAndIds(moduleId:Int?, ids: List<Int>): List<LearningProgram> {
        return try {
            val builder = dao.queryBuilder()
            // The id filter always applies; the module condition is joined with AND only when
            // moduleId is set.
            val where = builder.where().`in`("id",ids)
            if(moduleId != null){
                where.and().eq("module_id",moduleId)
            }
            builder.orderBy("order",false).query()
        }catch (e: SQLException){
            e.printStackTrace()
            emptyList()
        }
    }
}
