/*
 * Adds one list component wrapping the already built section components to the builder it is
 * invoked with.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent

internal class LearningProgramSectionMaterialMapperMapClosure4(
    private val sections: List<ComponentData>,
) : (ComponentData) -> Unit {
    override fun invoke(builder: ComponentData) {
        with(builder) {
            +ListComponent(sections)
        }
    }
}
