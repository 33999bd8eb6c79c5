/*
 * Fills a group header entry for test results, holding only IsGroupComponent and a localized
 * title. Like the other header, it has no type id or id.
 */
package com.elberex.myteam.screens.reports_list

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.TitleDescriptionComponent

internal class MyTeamReportListInteractorGetItemsClosure1x7(
    private val closure: MyTeamReportListInteractorGetItemsClosure
) : (ComponentData) -> Unit {
    override fun invoke(receiver: ComponentData) {
        with(receiver) {
            +IsGroupComponent
            +TitleDescriptionComponent(
                title = closure.interactor.resourceProvider.getTestResultsTitle(),
                description = ""
            )
        }
    }
}
