/*
 * Gives ProgramReview rows, keyed by Int, a DAO wrapper with no methods of its own, so all access
 * uses what DaoExtender provides.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramReview
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance is shared within the injection scope.
 */
@Singleton
class ProgramsReviewsProvider @Inject @Throws(SQLException::class) constructor(
    daoProvider: LearnProgramsDaoProvider
) : DaoExtender<Int, ProgramReview>(daoProvider as DaoProvider, ProgramReview::class.java)
