/*
 * Attestation list screen titled from the "competencies" module description, giving null when no
 * description exists.
 */
package com.elberex.attestation.screens.competencies.competencies_list

import com.elberex.attestation.screens.common.list.AttestationListView
import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleDescriptionProvider

class CompetenciesListView : AttestationListView() {

    /**
     * Lazy, so the assembly is queried only on the first title request.
     */
    private val moduleDescriptionProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    }

    override fun getTitle(): String? {
        return moduleDescriptionProvider.getModuleDescription("competencies")?.title
    }
}
