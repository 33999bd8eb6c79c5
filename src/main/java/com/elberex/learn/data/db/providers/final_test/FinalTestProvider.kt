/*
 * Gives access to stored final tests keyed by Int through the learn DAO, and turns on the DAO's
 * object cache once it is built.
 */
package com.elberex.learn.data.db.providers.final_test

import com.elberex.learn.LearnDao
import com.elberex.learn.data.db.tables.final_test.FinalTest
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException

import javax.inject.Inject

class FinalTestProvider @Inject @Throws(SQLException::class) constructor (@LearnDao daoProvider: DaoProvider) : DaoExtender<Int, FinalTest>(daoProvider, FinalTest::class.java) {
    init {
        dao.setObjectCache(true)
    }
}
