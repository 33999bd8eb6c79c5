/*
 * Fills the "all materials" passing entry with type id 2. That is the same value convertType
 * returns for unknown strings. The entry also shares the fixed id -3 used by the other fixed
 * report entries.
 */
package com.elberex.myteam.screens.reports_list

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeIdComponent

internal class MyTeamReportListInteractorGetItemsClosure1x6(
    private val closure: MyTeamReportListInteractorGetItemsClosure
) : (ComponentData) -> Unit {
    override fun invoke(receiver: ComponentData) {
        with(receiver) {
            +TypeIdComponent(2)
            +IdComponent(-3)
            +TitleDescriptionComponent(
                title = closure.interactor.resourceProvider.getMaterialsPassingAll(),
                description = ""
            )
        }
    }
}
