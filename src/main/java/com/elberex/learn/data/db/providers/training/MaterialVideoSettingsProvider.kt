/*
 * Singleton over MaterialVideoSettings rows keyed by Int id, adding no methods of its own to those
 * of DaoExtender.
 */
package com.elberex.learn.data.db.providers.training

import com.elberex.learn.LearnDaoProvider
import com.elberex.learn.data.db.tables.training.MaterialVideoSettings
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MaterialVideoSettingsProvider @Inject constructor(daoProvider: LearnDaoProvider) :
    DaoExtender<Int, MaterialVideoSettings>(daoProvider, MaterialVideoSettings::class.java)
