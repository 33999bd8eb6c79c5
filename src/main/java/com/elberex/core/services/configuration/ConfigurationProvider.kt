package com.elberex.core.services.configuration

import com.elberex.core.di.annotations.Configuration
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The company configuration stored in the configuration database, a single row with id 0.
 */
@Singleton
class ConfigurationProvider @Inject constructor(@Configuration daoProvider: DaoProvider) :
    DaoExtender<Int, ConfigurationBean>(daoProvider, ConfigurationBean::class.java) {

    /**
     * The stored configuration, or an empty one when none is stored yet.
     */
    val lastConfiguration: ConfigurationBean
        get() = getObject(0) ?: ConfigurationBean()
}
