/*
 * Builds the ComponentData shown for one MonthFocus entry by adding components in a fixed order:
 * id and name, flags, statuses, deadlines, progress, module, likes and views, and an image picked
 * by entity type. Statuses come from the new flag and the progress string and are gathered into
 * one list. That list is added as a single StatusComponent only when it is not empty, and it also
 * decides whether a progress bar appears. The providers are taken from the application assembly
 * when the mapper is created, so the assembly must be ready before construction.
 */
package com.elberex.core.screens.profile

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFeminitiveComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.LinkUseTokenComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.ViewsComponent
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.services.repository.Mapper
import com.elberex.core.view.results_widget.MonthFocus

class MonthFocusWidgetDtoToComponentDataMapper :
    Mapper<MonthFocus, ComponentData> {

    private val contentIconProvider = BaseApp.application.assembly.getInstance(ContentIconProvider::class.java)
    private val deadlineProvider = BaseApp.application.assembly.getInstance(DeadlineProvider::class.java)
    private val statusColorSelector = ListLPColorSelector()

    override fun map(from: MonthFocus) = ComponentData().apply {
        +IdComponent(from.entityId)
        +DescriptionComponent(from.name.orEmpty())

        if (from.isRequired()) {
            +IsNecessarilyComponent
        }

        // Collects statuses from several later steps; it is read again for the progress check and
        // for the final StatusComponent.
        var statusMaterialList = ArrayList<StatusMaterial>()

        if (from.isNew()) {
            statusMaterialList.add(StatusMaterial.NEW)
        }

        if (from.isChecked()) {
            +IsCheckedComponent
        }

        // Only these five strings add a status, and any other value adds nothing. For example,
        // "progress" becomes IN_PROGRESS, while "in_progress" adds nothing here.
        from.progressStatus?.run {
            when (this) {
                "appointed" -> statusMaterialList.add(StatusMaterial.ASSIGNED)
                "completed" -> statusMaterialList.add(StatusMaterial.SUCCESS)
                "progress" -> statusMaterialList.add(StatusMaterial.IN_PROGRESS)
                "fail" -> statusMaterialList.add(StatusMaterial.FAILURE)
                "checking" -> statusMaterialList.add(StatusMaterial.ON_CHECKING)
                else -> Unit
            }
        }

        // A null or zero deadline skips both components. Otherwise two components are built from
        // the same values: one of the "badge" kind and one coloured by statusColorSelector. A
        // missing notice time or end time is passed as 0.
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

        // A failed item gets a bar even at zero percent, so percent 0 with "fail" still shows 0
        // out of 100.
        if (from.percent > 0 || statusMaterialList.contains(StatusMaterial.FAILURE)) {
            +ProgressComponent(from.percent.toFloat(), 100f)
        }

        +ModuleComponent(from.moduleId, from.moduleName.orEmpty())
        // An entry that is not new and has no known progress status gets no status component.
        if (statusMaterialList.isNotEmpty()) {
            +StatusComponent(statusMaterialList)
        }

        +IsFeminitiveComponent
        +ItemComponent(from)

        // Only "discover" entries carry like and view counters.
        if (from.entityType == "discover") {
            this += LikeComponent(from.liked, from.likes)
            this += ViewsComponent(from.viewed, from.views)
        }

        +ParentIdComponent(from.categoryId)
        +TypeStringComponent(from.entityType.orEmpty())
        +InfoComponent(from.moduleName.orEmpty())

        // The lookup keys are plural type names. Any other type, including a null one, asks for
        // the icon with an empty key.
        val icon = when (from.entityType) {
            "training" -> contentIconProvider.getIconSecondary("trainings")
            "test" -> contentIconProvider.getIconSecondary("tests")
            "interview" -> contentIconProvider.getIconSecondary("interviews")
            else -> contentIconProvider.getIconSecondary("")
        }

        // The icon is the fallback for every branch. Link, discover, document and info entries use
        // image, learning programs use imageWide, and all other types show only the icon.
        when (from.entityType) {
            "link", "discover", "document", "info" -> {
                +ImageWideErrorResourceComponent(
                    from.image,
                    icon
                )
            }

            "learning_program" -> {
                +ImageWideErrorResourceComponent(
                    from.imageWide,
                    icon
                )
            }

            else -> {
                +ImageErrorComponent(
                    icon
                )
            }
        }

        // A link is added only when url is not null, and it carries whether the external token
        // should be used.
        from.url?.run {
            +LinkUseTokenComponent(this, from.useExternalToken())
        }
    }
}
