/*
 * Maps each search item to one clickable ComponentData, keeping the input's count and order. The
 * components depend on the item: an image or a fallback icon from MaterialIconProvider, flags and
 * ids from additionalData, and a status. getStatus converts the backend status string into a
 * StatusMaterial and is public, so it can also be called on its own.
 */
package com.elberex.core.services.search

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ChildIdComponent
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.services.repository.Mapper
import com.elberex.core.services.search.data.SearchItemDto

class SearchResultMapper : Mapper<List<SearchItemDto>, List<ComponentData>> {

    private val materialIconProvider = BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)

    override fun map(from: List<SearchItemDto>): List<ComponentData> {
        return from.map { item ->
            ComponentData {
                +TypeStringComponent(item.type)
                +ClickableComponent()
                +TitleComponent(item.name)
                // Items without an image get the light icon for their type instead.
                if (item.image != null) {
                    +ImageComponent(item.image)
                } else {
                    +ImageErrorComponent(materialIconProvider.getIconLight(item.type))
                }
                +ModuleComponent(
                    moduleId = item.moduleId,
                    moduleName = item.moduleName.orEmpty()
                )
                // Each flag is added only when its value is exactly 1; any other value, or missing
                // additionalData, leaves it out.
                if (item.additionalData?.isNew == 1) {
                    +IsNewComponent
                }
                if (item.additionalData?.isFavorite == 1) {
                    +IsFavoriteComponent
                }
                // For a non-program item, IdComponent holds the parent program id if there is one,
                // and ChildIdComponent holds the item's own id. A learning program uses its own id
                // as IdComponent. Example: a material with id 7 inside program 3 gets Id 3 and
                // ChildId 7.
                if (item.type != "learning_program"){
                    item.additionalData?.learningProgramId?.let {
                        +IdComponent(it)
                    }
                    +ChildIdComponent(item.id)
                } else {
                    +IdComponent(item.id)
                }
                // Added for any type whenever a program id is present.
                item.additionalData?.learningProgramId?.let {
                    +ParentIdComponent(it)
                }
                item.additionalData?.learningProgramName?.let {
                    +DescriptionComponent(it)
                }
                // Status defaults to NONE. Availability 1 uses the mapped status string and
                // availability 0 forces LOCKED. Missing data or any other value keeps NONE.
                var statusMaterial = StatusMaterial.NONE
                if (item.additionalData?.availability == 1) {
                    // A null status keeps NONE even though the item is available.
                    item.additionalData!!.status?.let {
                        statusMaterial = getStatus(it)
                    }
                } else if( item.additionalData?.availability == 0){
                    statusMaterial = StatusMaterial.LOCKED
                }
                +StatusComponent(statusMaterial)
            }
        }
    }

    fun getStatus(
        status: String,
    ): StatusMaterial {
        // Matches exact lowercase strings, and any unknown value maps to NONE. Example: "checking"
        // gives ON_CHECKING, while "Completed" gives NONE.
        return when {
            status == "appointed" -> StatusMaterial.ASSIGNED
            status == "completed" -> StatusMaterial.SUCCESS
            status == "failure" -> StatusMaterial.FAILURE
            status == "in_progress" -> StatusMaterial.IN_PROGRESS
            status == "checked" -> StatusMaterial.CHECKED
            status == "checking" -> StatusMaterial.ON_CHECKING
            else -> StatusMaterial.NONE
        }
    }
}
