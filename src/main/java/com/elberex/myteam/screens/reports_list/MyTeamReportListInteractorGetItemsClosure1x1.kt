/*
 * Fills one list entry for the user activity report, giving it type id 1, the fixed id -3, a
 * localized title and an empty description.
 */
package com.elberex.myteam.screens.reports_list

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeIdComponent

// Блок "Активность сотрудника"
internal class MyTeamReportListInteractorGetItemsClosure1x1(
    private val closure: MyTeamReportListInteractorGetItemsClosure
) : (ComponentData) -> Unit {
    /**
     * Runs with the entry as receiver, so each `+` applies to that ComponentData.
     */
    override fun invoke(receiver: ComponentData) {
        with(receiver) {
            +TypeIdComponent(1)
            +IdComponent(-3)
            +TitleDescriptionComponent(
                title = closure.interactor.resourceProvider.getUserActivityString(),
                description = ""
            )
        }
    }
}
