/*
 * A store for MaterialCheckedBean rows keyed by Int that relies wholly on DaoExtender. It is not
 * annotated @Singleton, unlike the other providers.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.MaterialCheckedBean
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject

class LearningProgramCheckedProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
        DaoExtender<Int, MaterialCheckedBean>(daoProvider, MaterialCheckedBean::class.java)
