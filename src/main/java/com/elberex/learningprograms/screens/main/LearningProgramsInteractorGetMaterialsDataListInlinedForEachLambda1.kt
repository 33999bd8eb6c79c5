/*
 * Fills one ComponentData, given as the receiver, with the display components of a single learning
 * program material. The map entry's key gives the section id and the section description. The
 * section id becomes the parent id and is also the key for the lock lookup. The interactor
 * supplies the icon provider, the status provider and the module configuration. Components are
 * added with unary plus in a fixed order, so a locked material with a statistic gets two
 * StatusComponents: first the provider's status, then LOCKED.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.getModuleConfiguration
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial

// Отображение материала
internal class LearningProgramsInteractorGetMaterialsDataListInlinedForEachLambda1(
    private val material: LearningProgramMaterial,
    private val item: MutableMap.MutableEntry<Pair<Int, String>, List<LearningProgramMaterial>>,
    private val interactor: LearningProgramsInteractor,
    private val result: MutableList<ComponentData>,
    private val lockedIds: HashMap<Int, List<Int>>
) : (ComponentData) -> Unit {

    // [invoke] отображение материала
    override fun invoke(receiver: ComponentData) {
        // lockedIds maps a section id to the ids of materials locked in that section. With
        // lockedIds = {7: [3, 5]}, a section key of 7 and a material id of 5, LOCKED is added. A
        // material id of 4, or a section missing from the map, adds nothing. A null module title
        // becomes an empty string.
        with(receiver) {
            +TypeStringComponent(material.type)
            +ClickableComponent()
            +TitleComponent(material.name)

            // Если изображения нет, отображается иконка типа материала
            material.image?.let {
                +ImageComponent(it)
            } ?: run {
                +ImageErrorComponent(
                    interactor.materialIconProvider.getIconLight(material.type)
                )
            }
            +ModuleComponent(
                interactor.getModuleConfiguration().id,
                interactor.getModuleConfiguration().title ?: ""
            )
            +IdComponent(material.id)
            +ParentIdComponent(item.key.first)
            +DescriptionComponent(item.key.second)

            // Проверка статуса материала
            material.statistic?.let {
                +StatusComponent(
                    interactor.statusMaterialProvider.getStatusMaterial(it)
                )
            }

            // Если среди заблокированных материалов секции есть текущий id, материал помечается как заблокированный
            lockedIds[item.key.first]?.takeIf { it.contains(material.id) }?.let {
                +StatusComponent(
                    StatusMaterial.LOCKED
                )
            }
        }
    }
}
