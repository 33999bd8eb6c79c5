/*
 * Fills a group header entry above the material-passing reports. It carries only IsGroupComponent
 * and a localized title, with no type id or id.
 */
package com.elberex.myteam.screens.reports_list

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.TitleDescriptionComponent

internal class MyTeamReportListInteractorGetItemsClosure1x5(
    private val closure: MyTeamReportListInteractorGetItemsClosure
) : (ComponentData) -> Unit {
    override fun invoke(receiver: ComponentData) {
        with(receiver) {
            +IsGroupComponent
            +TitleDescriptionComponent(
                title = closure.interactor.resourceProvider.getMaterialsPassingGroupTitle(),
                description = ""
            )
        }
    }
}
