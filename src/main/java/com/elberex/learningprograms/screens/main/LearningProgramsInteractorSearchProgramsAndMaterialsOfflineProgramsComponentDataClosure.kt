/*
 * Builds the group ComponentData for learning programs in an offline search. The header holds the
 * module id, a fixed type id, the localized title and the learning_program type, and is marked as
 * a group. A ListComponent then holds one child per filtered program, in list order. An empty
 * filteredPrograms still gives the header with an empty ListComponent. Each child gets its status
 * from the interactor's converter and its fallback icon from the material icon provider.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.getModuleConfiguration
import com.elberex.learningprograms.data.db.tables.LearningProgram

internal class LearningProgramsInteractorSearchProgramsAndMaterialsOfflineProgramsComponentDataClosure(
    val interactor: LearningProgramsInteractor,
    val filteredPrograms: List<LearningProgram>
) : (ComponentData) -> Unit {
    override fun invoke(result: ComponentData) {
        with(result) {
            +IdComponent(interactor.getModuleConfiguration().id)
            +TypeIdComponent(-506119581)
            +TitleComponent(interactor.stringProvider.getLearningProgramsText())
            +TypeStringComponent("learning_program")
            +IsGroupComponent
            +ListComponent(
                filteredPrograms.map { item ->
                    ComponentData {
                        +TypeStringComponent("learning_program")
                        +ClickableComponent()
                        +StatusComponent(interactor.learningProgramsConverter.getProgramStatus(item))
                        +TitleComponent(item.name)
                        // The wide image is used only if it exists and hasAnySize() is true.
                        // Otherwise the icon returned by getIconLight for an empty type string is
                        // shown.
                        item.imageWide?.takeIf { it.hasAnySize() }?.let {
                            +ImageComponent(it)
                        } ?: run {
                            +ImageErrorComponent(
                                interactor.materialIconProvider.getIconLight("")
                            )
                        }
                        +ModuleComponent(item.moduleId, item.moduleName)
                        // The program is marked new only when its statistic exists and isNew is
                        // exactly true; null or false skip it. In that case NONE is added after
                        // the converter's status, so the child holds two StatusComponents.
                        item.statistic?.takeIf { it.isNew == true }?.let {
                            +IsNewComponent
                            +StatusComponent(StatusMaterial.NONE)
                        }
                        // IsFavoriteComponent is added only when isFavorite is true, and the
                        // program id is always the last component of each child.
                        if (item.isFavorite) {
                            +IsFavoriteComponent
                        }
                        +IdComponent(item.id)
                    }
                }
            )
        }
    }
}
