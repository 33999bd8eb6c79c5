/*
 * Turns content-type requests into a sorted list of filter entries. Each request is resolved to a
 * module configuration, either by its module id or through the support module mapped from its
 * content type. Requests that resolve to nothing are dropped, and each remaining configuration
 * yields a FilterItem that FilterItemComparator then sorts.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.utils.CoreStringProvider

class FilterByContentTypeProvider {

    private val configurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
    private val stringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreStringProvider::class.java)
    }
    private val moduleDescriptionProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    }

    private val filterComparator = FilterItemComparator()

    /**
     * The title falls back to an empty string and the order to 0 when the configuration has none.
     * For example, a "gift" request with no module id is looked up as the "shop" support module.
     */
    fun getFilters(filters: List<FilterContentByModuleId>): List<FilterItem> = filters
            .mapNotNull { idType ->
                val moduleId = idType.moduleId
                // Falls back to the support module of the content type when no module id is given or it is unknown
                val moduleConfiguration = moduleId?.let { configurationManager.getModuleConfiguration(it) }
                        ?: getModuleTypeByContentType(idType.contentType)?.let { configurationManager.getSupportModuleConfiguration(it) }

                moduleConfiguration?.let {
                    FilterItem(it.id, idType.contentType, getContentTypeTitle(idType.contentType, it) ?: "", it.order ?: 0)
                }
            }.sortedWith(filterComparator)

    /**
     * Survey and test types use fixed titles from the string provider. Any other type takes the
     * title of the module description for the configuration's id, which may be null.
     */
    fun getContentTypeTitle(type: String, configurationBean: ConfigurationModule): String? = when (type) {
        "interviews", "interview" -> stringProvider.getSurveysFilterTitle()
        "tests", "test" -> stringProvider.getTestsFilterTitle()
        else -> moduleDescriptionProvider.getModuleDescription(configurationBean.id)?.title
    }

    /**
     * Unmapped types return null, so getFilters drops a request of such a type when its module id
     * is missing or does not resolve.
     */
    private fun getModuleTypeByContentType(type: String): String? = when (type) {
        "interviews", "interview", "test", "tests" -> "evaluations"
        "trainings" -> "trainings"
        "event", "events" -> "events"
        "shop_product", "gift" -> "shop"
        "discover" -> "discovers"
        "info", "info_category" -> "infos"
        "competency" -> "competencies"
        "team" -> "team"
        "task" -> "tasks"
        "learning_programs" -> "learning_programs"

        else -> null
    }
}
