/*
 * Turns a favorite widget DTO into the ComponentData for one favorite card, adding components in a
 * fixed order. The entity type string drives most choices: getIcon picks the fallback drawable,
 * getDescription picks the info text, and map picks the image component. Status flags and progress
 * are merged into one status component. Deadline components are added only when a positive
 * deadline is present.
 */
package com.elberex.core.screens.profile

import androidx.annotation.DrawableRes
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.toBoolean
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFeminitiveComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ShowFavoriteComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.providers.StringProvider
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.repository.Mapper
import com.elberex.core.view.results_widget.FavoriteWidgetDto

/**
 * Module keys are passed to the icon and description providers and differ from entity type
 * strings, e.g. "learning_programs" versus "learning_program".
 */
private const val MODULE_LEARNING_PROGRAMS = "learning_programs"

/**
 * These are compared against entityType. link and document are checked only in the image choice,
 * because FavoriteBeanToWidgetDtoMapper writes an empty type for them.
 */
private const val TYPE_LEARNING_PROGRAM = "learning_program"
private const val TYPE_INFO = "info"
private const val TYPE_INFO_CATEGORY = "info_category"
private const val TYPE_TASK = "task"
private const val TYPE_TEAM = "team"
private const val TYPE_TEST = "test"
private const val TYPE_EVENT = "event"
private const val TYPE_INTERVIEW = "interview"
private const val TYPE_DISCOVER = "discover"
private const val TYPE_SHOP_PRODUCT = "shop_product"
private const val TYPE_COMPETENCY_TEST = "competency_test"
private const val TYPE_LINK = "link"
private const val TYPE_DOCUMENT = "document"

/**
 * These are matched against progressStatus in map; any other value adds no status.
 */
private const val STATUS_APPOINTED = "appointed"
private const val STATUS_PROGRESS = "progress"
private const val STATUS_CHECKING = "checking"
private const val STATUS_COMPLETED = "completed"
private const val STATUS_FAIL = "fail"

private const val BADGE_VIEWS_ICON_STYLE = "badge"
/**
 * This is the same string as TYPE_TASK and is used as the icon key for tasks.
 */
private const val TYPE_C_MODULE_SUB_TASK = "task"

/**
 * Several entity types share one key here: test, interview and competency_test all read the
 * evaluations title.
 */
private const val MODULE_EVALUATIONS = "evaluations"
private const val MODULE_EVENTS = "events"
private const val MODULE_DISCOVERS = "discovers"
private const val MODULE_INFOS = "infos"
private const val MODULE_TEAM = "team"
private const val MODULE_TASKS = "tasks"
private const val MODULE_TESTS = "tests"
private const val MODULE_INTERVIEWS = "interviews"

class FavoriteWidgetDtoToComponentDataMapper : Mapper<FavoriteWidgetDto, ComponentData> {
    private val moduleDescriptionProvider: ModuleDescriptionProvider = BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    private val stringProvider: StringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    private val contentIconProvider: ContentIconProvider = BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)
    private val userIconProvider: UserIconProvider = BaseApp.getApplication().assembly.getInstance(UserIconProvider::class.java)
    private val deadlineProvider: DeadlineProvider = BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)
    /**
     * One selector is shared by all calls on this mapper and is passed to the second deadline
     * component.
     */
    private val statusColorSelector = ListLPColorSelector()
    /**
     * IdComponent, InfoComponent, ModuleComponent, IsFeminitiveComponent, TypeStringComponent, one
     * image component and both favourite markers are added for every DTO; the rest are added only
     * when their data is present.
     */
    override fun map(from: FavoriteWidgetDto) = ComponentData {
        +IdComponent(from.entityId)

        from.name?.also {
            +DescriptionComponent(it)
        }

        // A null categoryId adds no ParentIdComponent.
        from.categoryId
            ?.let(Int::toInt)
            ?.also { +ParentIdComponent(it) }
        if (from.isRequired.toBoolean()) {
            +IsNecessarilyComponent
        }

        // NEW comes first, then at most one status from progressStatus. With isNew true and
        // progressStatus "fail" the list is [NEW, FAILURE]; with neither, no StatusComponent is
        // added.
        val statusList = mutableListOf<StatusMaterial>()
        if (from.isNew.toBoolean()) {
            statusList.add(StatusMaterial.NEW)
        }
        // isChecked adds its own component and is not part of the status list.
        if (from.isChecked.toBoolean()) {
            +IsCheckedComponent
        }
        from.progressStatus?.let {
            when (it) {
                STATUS_CHECKING -> statusList.add(StatusMaterial.ON_CHECKING)
                STATUS_PROGRESS -> statusList.add(StatusMaterial.IN_PROGRESS)
                STATUS_APPOINTED -> statusList.add(StatusMaterial.ASSIGNED)
                STATUS_COMPLETED -> statusList.add(StatusMaterial.SUCCESS)
                STATUS_FAIL -> statusList.add(StatusMaterial.FAILURE)
                else -> Unit
            }
        }
        if (statusList.isNotEmpty()) {
            +StatusComponent(statusList)
        }

        // A null deadline counts as 0, so both components are skipped unless it is above zero.
        // Inside, a null notice or end time is passed as 0. The same deadline yields a badge-style
        // component and one coloured by statusColorSelector.
        if ((from.deadlineForPassingAt ?: 0L) > 0L) {
            +deadlineProvider.getComponent(
                from.deadlineForPassingAt ?: 0L,
                from.deadlineForPassingNoticeForTime ?: 0L,
                from.endTime ?: 0L,
                type = BADGE_VIEWS_ICON_STYLE
            )

            +deadlineProvider.getComponent(
                from.deadlineForPassingAt ?: 0L,
                from.deadlineForPassingNoticeForTime ?: 0L,
                from.endTime ?: 0L,
                colorSelector = statusColorSelector
            )
        }

        +InfoComponent(getDescription(from))

        +ModuleComponent(
            from.moduleId,
            moduleName = from.moduleName ?: ""
        )

        +IsFeminitiveComponent

        +TypeStringComponent(from.entityType)

        // info, discover, link and document use image, learning_program uses imageWide, and other
        // types get only the fallback drawable. From FavoriteBeanToWidgetDtoMapper, imageWide
        // equals image.
        val resourceId = getIcon(from)
        if (from.entityType == TYPE_INFO || from.entityType == TYPE_DISCOVER || from.entityType == TYPE_LINK || from.entityType == TYPE_DOCUMENT) {
            +ImageWideErrorResourceComponent(from.image, resourceId)
        } else if (from.entityType == TYPE_LEARNING_PROGRAM) {
            +ImageWideErrorResourceComponent(from.imageWide, resourceId)
        } else {
            +ImageErrorComponent(resourceId)
        }

        +IsFavoriteComponent
        +ShowFavoriteComponent
    }

    /**
     * test and competency_test share the tests icon, and team uses the user circle stub. Any
     * unlisted type, including info and discover, passes an empty key to getIconSecondary.
     */
    @DrawableRes
    private fun getIcon(from: FavoriteWidgetDto) = when(from.entityType) {
        TYPE_TEST -> contentIconProvider.getIconSecondary(MODULE_TESTS)
        TYPE_EVENT -> contentIconProvider.getIconSecondary(MODULE_EVENTS)
        TYPE_TASK -> contentIconProvider.getIconSecondary(TYPE_C_MODULE_SUB_TASK)
        TYPE_INTERVIEW -> contentIconProvider.getIconSecondary(MODULE_INTERVIEWS)
        TYPE_COMPETENCY_TEST -> contentIconProvider.getIconSecondary(MODULE_TESTS)
        TYPE_LEARNING_PROGRAM -> contentIconProvider.getIconSecondary(MODULE_LEARNING_PROGRAMS)
        TYPE_TEAM -> userIconProvider.getUserCircleStub()
        else -> contentIconProvider.getIconSecondary("")
    }

    /**
     * Every null outcome, whether from an unlisted type or a module with no description, ends as
     * an empty string through orEmpty.
     */
    private fun getDescription(
        from: FavoriteWidgetDto
    ) = when (from.entityType) {
        TYPE_LEARNING_PROGRAM -> moduleDescriptionProvider.getModuleDescription(MODULE_LEARNING_PROGRAMS)?.title

        TYPE_TEAM -> moduleDescriptionProvider.getModuleDescription(MODULE_TEAM)?.title

        TYPE_TASK -> moduleDescriptionProvider.getModuleDescription(
            MODULE_TASKS
        )?.title

        // For an event with startDate above zero, the start date is shown. A null, zero or
        // negative startDate makes the let yield null, and the elvis falls back to the events
        // module title.
        TYPE_EVENT ->
            (
                from.startDate?.let {
                    if (it > 0L) {
                        stringProvider.getDateAndHourString(from.startDate)
                    } else {
                        null
                    }
                } ?: moduleDescriptionProvider.getModuleDescription(MODULE_EVENTS)?.title
                )

        TYPE_INFO, TYPE_INFO_CATEGORY -> moduleDescriptionProvider.getModuleDescription(
            MODULE_INFOS
        )?.title

        TYPE_DISCOVER -> moduleDescriptionProvider.getModuleDescription(
            MODULE_DISCOVERS
        )?.title

        // A null price is passed as 0 to the point text.
        TYPE_SHOP_PRODUCT -> stringProvider.getPointNumberText(
            from.price?.toInt() ?: 0
        )

        TYPE_COMPETENCY_TEST, TYPE_INTERVIEW, TYPE_TEST -> moduleDescriptionProvider.getModuleDescription(
            MODULE_EVALUATIONS
        )?.title

        else -> null
    }.orEmpty()
}
