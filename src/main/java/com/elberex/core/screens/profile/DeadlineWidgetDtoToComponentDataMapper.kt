/*
 * Turns one deadline-widget DTO into a ComponentData built by unary-plus additions, so the order
 * of the steps below is the order of the components. Providers are fetched once per mapper from
 * the application assembly at construction. Flags are read through toBoolean, material statuses
 * gather in a list emitted as a single StatusComponent, and deadline components appear only for a
 * positive deadline.
 */
package com.elberex.core.screens.profile

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.toBoolean
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFeminitiveComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.AdditionalIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.services.repository.Mapper
import com.elberex.core.view.results_widget.EntitiesWithPassingDateDto

class DeadlineWidgetDtoToComponentDataMapper: Mapper<EntitiesWithPassingDateDto, ComponentData> {
    private val errorDescProvider = BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java)
    private val materialIconProvider = BaseApp.getApplication().assembly.getInstance(AdditionalIconProvider::class.java)
    private val deadlineProvider = BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)
    private val statusColorSelector = ListLPColorSelector()
    override fun map(from: EntitiesWithPassingDateDto): ComponentData {
        return ComponentData{
            // Nullable fields add their component only when present, so a missing entityId means
            // no IdComponent.
            from.entityId?.let { entityId -> +IdComponent(entityId) }
            +ImageWideErrorResourceComponent(from.imageWide, errorDescProvider.materialWideStubResource)
            from.name?.let { name->
                +DescriptionComponent(name)
            }
            if(from.isRequired.toBoolean()) {
                +IsNecessarilyComponent
            }
            // Collects NEW and then the progress status, e.g. isNew with "fail" gives [NEW,
            // FAILURE].
            val status = arrayListOf<StatusMaterial>()
            if(from.isNew.toBoolean()){
                status.add(StatusMaterial.NEW)
            }
            if(from.isChecked.toBoolean()){
                +IsCheckedComponent
            }
            if(from.progressStatus != null){
                // Unrecognised progress values add no status.
                when(from.progressStatus) {
                    "appointed"-> status.add( StatusMaterial.ASSIGNED)
                    "completed" -> status.add(StatusMaterial.SUCCESS)
                    "progress" -> status.add(StatusMaterial.IN_PROGRESS)
                    "fail" -> status.add(  StatusMaterial.FAILURE)
                    "checking" -> status.add(StatusMaterial.ON_CHECKING)
                    else -> {

                    }
                }
            }
            // A null or non-positive deadline adds nothing; otherwise two components are built
            // from the same times, one typed "badge" and one coloured by statusColorSelector, with
            // a null notice or end time passed as 0.
            if((from.deadlineForPassingAt ?: 0) >0){
                +deadlineProvider.getComponent(from.deadlineForPassingAt ?: 0, from.deadlineForPassingNoticeForTime ?: 0, from.endTime ?: 0, type = "badge")
                +deadlineProvider.getComponent(from.deadlineForPassingAt ?: 0, from.deadlineForPassingNoticeForTime ?: 0, from.endTime ?: 0, colorSelector = statusColorSelector)
            }
            +InfoComponent(from.moduleName?:"")
            from.moduleId?.let { moduleId -> +ModuleComponent(moduleId, from.moduleName ?: "") }
            // An empty list adds no StatusComponent at all.
            if(status.isNotEmpty()) {
                +StatusComponent(status)
            }
            +IsFeminitiveComponent
            // IsFeminitiveComponent above is added for every DTO regardless of its fields.
            from.entityType?.let { entityType-> +TypeStringComponent(entityType) }
        }
    }
}
