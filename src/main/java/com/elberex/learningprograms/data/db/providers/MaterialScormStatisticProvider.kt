/*
 * Reads SCORM statistics of materials with only the id and updated_at columns loaded. Unlike the
 * other providers it catches nothing, so query exceptions reach the caller.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.MaterialScormStatistic
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MaterialScormStatisticProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
        DaoExtender<Int, MaterialScormStatistic>(daoProvider, MaterialScormStatistic::class.java) {

    fun getUpdatedList(): List<MaterialScormStatistic> = dao.queryBuilder()
            .selectColumns("id", "updated_at")
            .query()

}
