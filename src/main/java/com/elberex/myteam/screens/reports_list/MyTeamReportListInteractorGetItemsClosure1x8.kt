/*
 * Fills the team average results entry with type id 7. Its id is the shared fixed value -3, so the
 * type id is what sets it apart from the other fixed entries.
 */
package com.elberex.myteam.screens.reports_list

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeIdComponent

// Блок "Средние результаты команды"
internal class MyTeamReportListInteractorGetItemsClosure1x8(
    private val closure: MyTeamReportListInteractorGetItemsClosure
) : (ComponentData) -> Unit {
    override fun invoke(receiver: ComponentData) {
        with(receiver) {
            +TypeIdComponent(7)
            +IdComponent(-3)
            +TitleDescriptionComponent(
                title = closure.interactor.resourceProvider.getAverageResultsTitle(),
                description = ""
            )
        }
    }
}
