/*
 * Builds the component for one program section: its id, numbered title, description, group type
 * and a list of the section's mapped materials. It shares the mutable NumberingState with the
 * material mapping, so sections must be processed in order.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.screens.details.LearningProgramDetailsInteractor

internal class LearningProgramSectionMaterialMapperMapInlinedForEachIndexedLambda1(
    private val section: LearningProgramSection,
    private val index: Int,
    private val mapper: LearningProgramSectionMaterialMapper,
    private val sections: List<ComponentData>,
    private val numberingState: LearningProgramDetailsInteractor.NumberingState,
    private val lockedMaterialIds: List<Int>,
) : (ComponentData) -> Unit {
    override fun invoke(builder: ComponentData) {
        with(builder) {
            +IdComponent(section.id)
            +TitleComponent(mapper.getTitleWithOrder(section.name, index + 1))
            +DescriptionComponent(section.description)
            +TypeStringComponent("group")
            // Set before mapping the materials so that getSectionMaterialsList sees this section's
            // number.
            numberingState.sectionIndex = index + 1
            val materials = mapper.getSectionMaterialsList(
                section, numberingState,
                lockedMaterialIds,
            )
            // Advanced afterwards by the count of mapped materials; a section with 3 materials
            // moves the running index forward by 3 for the next section.
            numberingState.throughIndex += materials.size
            +ListComponent(materials)
        }
    }
}
