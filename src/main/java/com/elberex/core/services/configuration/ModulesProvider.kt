/*
 * Reads ConfigurationModule rows through DaoExtender: either the module placed first in the menu,
 * or the modules with a given value in the type column.
 */
package com.elberex.core.services.configuration

import com.elberex.core.di.annotations.Configuration
import com.elberex.objectstore.DaoProvider
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The configured modules stored in the configuration database.
 */
@Singleton
class ModulesProvider @Inject constructor(@Configuration daoProvider: DaoProvider) :
    DaoExtender<Int, ConfigurationModule>(daoProvider, ConfigurationModule::class.java) {

    /**
     * The module placed first in the menu (lowest order; modules without order come last); null
     * when none is stored.
     */
    val firstModule: ConfigurationModule?
        get() = list.minByOrNull { it.order ?: Int.MAX_VALUE }

    /**
     * When several modules share a type, the first one in getModules' result wins; returns null
     * when none match.
     */
    fun getModule(type: String): ConfigurationModule? = getModules(type).firstOrNull()

    /**
     * Exact match on the type column.
     */
    fun getModules(type: String): List<ConfigurationModule> = getListBy("type", type)
}
