/*
 * Builds the ComponentData for one LearningProgramItem: id, wide image with a stub fallback, name,
 * required and checked flags, statuses, deadlines, progress, points, module and the item itself.
 * The status list always starts with NEW or ASSIGNED, so, unlike the month-focus mapper, a
 * StatusComponent is added for every item. All four providers come from the application assembly
 * when the mapper is created.
 */
package com.elberex.core.screens.profile

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFeminitiveComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.providers.AdditionalIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.repository.Mapper
import com.elberex.core.view.results_widget.LearningProgramItem

class ProgramWidgetDtoToComponentDataMapper :
    Mapper<LearningProgramItem, ComponentData> {

    private val stringProvider = BaseApp.application.assembly.getInstance(StringProvider::class.java)
    private val errorDescProvider = BaseApp.application.assembly.getInstance(ErrorDescProvider::class.java)
    private val materialIconProvider = BaseApp.application.assembly.getInstance(AdditionalIconProvider::class.java)
    private val deadlineProvider = BaseApp.application.assembly.getInstance(DeadlineProvider::class.java)

    private val statusColorSelector = ListLPColorSelector()

    override fun map(from: LearningProgramItem) = ComponentData {
            +IdComponent(from.id)
            +ImageWideErrorResourceComponent(
                from.imageWide,
                errorDescProvider.materialWideStubResource
            )
            +DescriptionComponent(from.name)
            if (from.isRequiredFlag) {
                +IsNecessarilyComponent
            }

            // Every item starts with exactly one status: NEW when it is new, otherwise ASSIGNED. A
            // non-new item with status "appointed" therefore ends up holding ASSIGNED twice.
            var statusMaterialList = ArrayList<StatusMaterial>()
            if (from.isNewFlag) {
                statusMaterialList.add(StatusMaterial.NEW)
            } else {

                statusMaterialList.add(StatusMaterial.ASSIGNED)
            }

            if (from.isCheckedFlag) {
                +IsCheckedComponent
            }
            // This mapper matches "in_progress" rather than "progress". Unmatched or other values
            // add nothing beyond the first status.
            when (from.status) {
                "appointed" -> statusMaterialList.add(StatusMaterial.ASSIGNED)
                "completed" -> statusMaterialList.add(StatusMaterial.SUCCESS)
                "in_progress" -> statusMaterialList.add(StatusMaterial.IN_PROGRESS)
                "fail" -> statusMaterialList.add(StatusMaterial.FAILURE)
                "checking" -> statusMaterialList.add(StatusMaterial.ON_CHECKING)
            }
            // A null or zero deadline skips both components. Otherwise one "badge" component and
            // one component coloured by statusColorSelector are built from the same values, with
            // missing times passed as 0.
            if ((from.deadlineForPassingAt ?: 0) > 0) {
                +deadlineProvider.getComponent(
                    from.deadlineForPassingAt ?: 0,
                    from.deadlineForPassingNoticeForTime ?: 0L,
                    from.endTime ?: 0,
                    "badge"
                )

                +deadlineProvider.getComponent(
                    from.deadlineForPassingAt ?: 0,
                    from.deadlineForPassingNoticeForTime ?: 0L,
                    from.endTime ?: 0L,
                    colorSelector = statusColorSelector
                )
            }
            // A failed program shows a bar even at zero percent, for example 0 out of 100.
            if (from.percent > 0 ||  statusMaterialList.contains(StatusMaterial.FAILURE)) {
                +ProgressComponent(from.percent.toFloat(), 100f)
            }
            // The points line appears only when a maximum exists. For example, points 7 and
            // maxPoints 10 produce the text from getPointsFromPointsText(7, 10) next to the rating
            // icon, while maxPoints 0 adds nothing.
            if (from.maxPoints > 0) {
                +InfoComponent(
                    stringProvider.getPointsFromPointsText(from.points, from.maxPoints),
                    materialIconProvider.getRatingIcon()
                )
            }
            +ModuleComponent(from.moduleId, from.moduleName.orEmpty())
            +StatusComponent(statusMaterialList)
            +IsFeminitiveComponent
            +ItemComponent(from)
    }

}
