/*
 * Fills one list entry for a single report module. Its type id and id come straight from the given
 * ReportModulePosition rather than from fixed numbers.
 */
package com.elberex.myteam.screens.reports_list

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.myteam.screens.report_progress_learning.ReportModulePosition

internal class MyTeamReportListInteractorGetItemsClosure1x4x1(private val position: ReportModulePosition)
    : (ComponentData) -> Unit {
    /**
     * A null moduleName becomes "" in both the title and the ModuleComponent, so the two always
     * carry the same name.
     */
    override fun invoke(receiver: ComponentData) {
        with(receiver) {
            +TypeIdComponent(position.typeId)
            +IdComponent(position.moduleId)
            +TitleDescriptionComponent(title = position.moduleName.orEmpty(), description = "")
            +ModuleComponent(moduleId = position.moduleId, moduleName = position.moduleName.orEmpty())
        }
    }
}
