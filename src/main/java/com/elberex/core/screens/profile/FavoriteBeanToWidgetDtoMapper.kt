/*
 * Converts a stored favorite record into the widget transfer object, copying most fields across
 * unchanged. The entity type is filtered against a fixed list of known values. The video is always
 * built, with a placeholder file for any missing part.
 */
package com.elberex.core.screens.profile

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.favorites.database.FavoriteBean
import com.elberex.core.services.repository.Mapper
import com.elberex.core.view.results_widget.FavoriteWidgetDto
import com.elberex.core.view.results_widget.Video

class FavoriteBeanToWidgetDtoMapper : Mapper<FavoriteBean, FavoriteWidgetDto> {
    /**
     * Providers are looked up from the application assembly when the mapper is constructed, so the
     * assembly must already be available at that point.
     */
    private val moduleDescriptionProvider: ModuleDescriptionProvider = BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    private val stringProvider: StringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    private val iconProvider: ContentIconProvider = BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)

    override fun map(from: FavoriteBean): FavoriteWidgetDto {
        // Known entity types pass through unchanged. Any other value, such as "link" or
        // "document", becomes an empty string, so those types never reach the DTO from this
        // mapper.
        val type = when (from.entityType) {
            "learning_program" -> {
                "learning_program"
            }
            "info" -> {
                "info"
            }
            "task" -> {
                "task"
            }
            "team" -> {
                "team"
            }
            "test" -> {
                "test"
            }
            "event" -> {
                "event"
            }
            "discover" -> {
                "discover"
            }
            "interview" -> {
                "interview"
            }
            "shop_product" -> {
                "shop_product"
            }
            "info_category" -> "info_category"
            "competency_test" -> "competency_test"
            else -> ""
        }
        // imageWide is filled from the bean's image, so both image fields of the DTO hold the same
        // value. Video is never null: a bean with no video, or with only hd, gets ApiFile(null,
        // 0L) for each missing file.
        return FavoriteWidgetDto(
            entityId = from.entityId,
            entityType = type,
            moduleId = from.moduleId,
            moduleName = from.moduleName,
            categoryId = from.categoryId,
            chiefEmail = from.chiefEmail,
            chiefName = from.chiefName,
            image = from.image,
            imageWide = from.image,
            isDirectSubordinate = from.isDirectSubordinate,
            name = from.name,
            price = from.price,
            startDate = from.startDate,
            subcategoryId = from.subcategoryId,
            type = from.type,
            video = Video(
                hd = from.video?.hd ?: ApiFile(null, 0L),
                sd = from.video?.sd ?: ApiFile(null, 0L)
            ),
            createdAt = from.createdAt,
            deadlineForPassingAt = from.deadlineForPassingAt,
            deadlineForPassingNoticeForTime = from.deadlineForPassingNoticeForTime,
            endTime = from.endTime
        )
    }
}
