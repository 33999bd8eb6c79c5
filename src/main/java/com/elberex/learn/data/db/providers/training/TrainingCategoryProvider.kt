package com.elberex.learn.data.db.providers.training

import com.elberex.learn.LearnDao
import com.elberex.learn.data.db.training.TrainingCategory
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

class TrainingCategoryProvider @Inject constructor(@LearnDao daoProvider: DaoProvider) :
    DaoExtender<Int, TrainingCategory>(daoProvider, TrainingCategory::class.java) {

     /**
      * An empty string is returned when no category matches (queryForFirst yields null) and when
      * the query itself raises SQLException.
      */
     fun getCategoryName(categoryId: Int): String {
        return try {
            dao.queryBuilder().apply {
                selectColumns("name")
            }.where().apply {
                eq("id", categoryId)
            }.queryForFirst()?.name ?: ""
        } catch (e: SQLException) {
            e.printStackTrace()
            ""
        }
    }
}
