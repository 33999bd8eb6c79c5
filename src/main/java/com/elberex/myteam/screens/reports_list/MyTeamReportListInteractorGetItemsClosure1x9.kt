/*
 * Fills the team results entry with type id 8 and the shared fixed id -3, plus a localized title
 * and an empty description.
 */
package com.elberex.myteam.screens.reports_list

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeIdComponent

internal class MyTeamReportListInteractorGetItemsClosure1x9(
    private val closure: MyTeamReportListInteractorGetItemsClosure
) : (ComponentData) -> Unit {
    override fun invoke(receiver: ComponentData) {
        with(receiver) {
            +TypeIdComponent(8)
            +IdComponent(-3)
            +TitleDescriptionComponent(
                title = closure.interactor.resourceProvider.getTeamResultsTitle(),
                description = ""
            )
        }
    }
}
