/*
 * Flattens certificate responses grouped by module into one list, then regroups that list into
 * categories keyed by module and entity type. Category titles and order come from module
 * configuration and from a content-type title provider. Both are looked up lazily from the
 * application assembly on first use.
 */
package com.elberex.core.screens.certificates

import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.data.CertificateCategory
import com.elberex.core.data.certificates.ModuleCertificatesDto
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.services.configuration.ConfigurationManager

class CertificatesConverter {
    private val configurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    private val filterByContentTypeProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(FilterByContentTypeProvider::class.java)
    }

    fun responseToList(response: List<ModuleCertificatesDto>): List<Certificate> {
        val result = mutableListOf<Certificate>()
        response.forEach {
            // A module whose items are null adds nothing. Each certificate carries its module's
            // entityType, moduleId and moduleName.
            result.addAll(
                it.items?.map { certificate ->
                    Certificate(
                        certificate,
                        it.entityType,
                        it.moduleId,
                        it.moduleName
                    )
                } ?: listOf()
            )
        }
        return result
    }

    fun toMap(certificates: List<Certificate>): Map<CertificateCategory, List<Certificate>> {
        // Sorting before grouping keeps each group newest first, because groupBy preserves order.
        // For example, dates 3 and 7 in module 1 give the list [7, 3].
        val sortedCertificates = certificates.sortedByDescending { it.receivingDate }
        val groups =
            sortedCertificates.groupBy { it.moduleId to it.entityType }

        val map = mutableMapOf<CertificateCategory, List<Certificate>>()
        groups.forEach { (group, certificates) ->
            val (moduleId, entityType) = group
            val moduleConfiguration = configurationManager.getModuleConfiguration(moduleId)
            val category = moduleConfiguration?.let {
                CertificateCategory(
                    moduleConfiguration.id,
                    filterByContentTypeProvider.getContentTypeTitle(entityType, it),
                    moduleConfiguration.order ?: 0
                )
            } ?: CertificateCategory(moduleId, "", 0)
            map[category] = certificates
        }
        // toSortedMap orders entries by CertificateCategory's compareTo, so categories that
        // compare as equal end up as a single entry.
        return map.toSortedMap()
    }
}
