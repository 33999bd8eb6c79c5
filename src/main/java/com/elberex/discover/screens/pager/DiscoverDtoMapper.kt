/*
 * Converts one discover DTO into a ComponentData, adding each component with unary plus inside the
 * ComponentData builder block. Id, parent category id, timestamp, like, view and order components
 * are added for every DTO. Title, image, time, description and tags appear only when their fields
 * are present. The three boolean flags appear only as marker objects when they are set.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.app.BaseApp
import com.elberex.core.toBoolean
import com.elberex.core.data.CommentsCountComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsCommentedComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TagsComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.ViewsComponent
import com.elberex.core.services.repository.Mapper
import com.elberex.discover.DiscoverStringProvider
import com.elberex.discover.data.dto.get.DiscoverDTO

internal class DiscoverDtoMapper : Mapper<DiscoverDTO, ComponentData> {

    /**
     * Resolved from the application assembly on first access, so a mapper that never maps a
     * positive duration never looks it up.
     */
    private val stringProvider: DiscoverStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(DiscoverStringProvider::class.java)
    }

    override fun map(from: DiscoverDTO): ComponentData = ComponentData {
        +IdComponent(id = from.id)

        from.name?.let {
            +TitleComponent(it)
        }

        from.image?.let {
            +ImageComponent(it)
        }

        // A null duration, or one of zero or less, yields no time component. For example, 0 is
        // dropped, while 90 is passed to the string provider for formatting.
        from.duration?.takeIf { it > 0 }?.let {
            +TimeComponent(stringProvider.getDurationString(it))
        }

        +ParentIdComponent(id = from.categoryId)

        +TimestampComponent(timeMs = from.updatedAt)

        +LikeComponent(liked = from.isLiked, likes = from.likes)

        +ViewsComponent(viewed = from.isViewed, views = from.views)

        // The comment counter is added only when commenting is allowed. commentCount excludes new
        // comments, e.g. 10 total with 3 new gives commentCount 7 and newCommentsCount 3.
        if (from.allowCommenting.toBoolean()) {
            +CommentsCountComponent(
                    commentCount = from.countComments - from.countNewComments,
                    newCommentsCount = from.countNewComments
            )
        }

        from.description?.let {
            +DescriptionComponent(it)
        }

        // Each flag is converted with toBoolean, and only a true value adds its marker object. A
        // false value adds nothing, not a negative marker.
        from.isCommented.takeIf { it.toBoolean() }?.let {
            +IsCommentedComponent
        }

        from.isFavorite.takeIf { it.toBoolean() }?.let {
            +IsFavoriteComponent
        }

        from.isNew.takeIf { it.toBoolean() }?.let {
            +IsNewComponent
        }

        from.tags?.let {
            +TagsComponent(it)
        }
        +OrderComponent(order = from.order)
    }

}
