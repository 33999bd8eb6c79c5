/*
 * Loads pages of news-feed comments from NewsFeedApiService, turns each into a ComponentData for
 * the shared comments screen, and posts new comments. getComments turns the screen's offset into a
 * page number using the last server total and the growth counted since. It then updates both
 * counters from the response. sendComment clears them, so the next load starts from a fresh total.
 */
package com.elberex.message_chat.screens.news_feed.comments

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsHtmlHandlingNeeded
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.screens.comments.CommentsInteractor
import com.elberex.core.services.CodeException
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.time.TimeHandler
import com.elberex.message_chat.screens.news_feed.NewsFeedApiService
import com.elberex.message_chat.screens.news_feed.data.CommentBody
import com.elberex.message_chat.screens.news_feed.data.CommentsBean

class FeedCommentsInteractor : CommentsInteractor() {

    /**
     * Server total from the last load; zero means nothing has loaded since creation or the last
     * send.
     */
    private var totalCount = 0
    /**
     * Running sum of how much the server total grew between loads, subtracted when computing the
     * page.
     */
    private var totalCountDiff = 0

    private val apiService = BaseApp.getApplication().assembly.getInstance(NewsFeedApiService::class.java)
    internal val iconProvider = BaseApp.getApplication().assembly.getInstance(UserIconProvider::class.java)
    internal val timeHandler = BaseApp.getApplication().assembly.getInstance(TimeHandler::class.java)
    internal val userId = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java).user.id

    override suspend fun getComments(
        id: Int,
        offset: Int?,
        commentId: Int?
    ): Pair<List<ComponentData>, PaginationOffsetDto> {
        // Example: total 45, diff 0 and offset 10 give 35 / 20 = 1.75, so page 2 is requested and
        // the next offset is 45 - 35 = 10. On the first load every term is zero, so page 0 is
        // requested.
        val pageValue = (totalCount - (offset ?: 0) - totalCountDiff).toDouble() / pageLimit
        val page = Math.ceil(pageValue).toInt()

        val result = apiService.getCommentsPage(id, page, pageLimit)
        result.error?.let { throw CodeException(it.code) }

        // Track how many comments were added since the previous load to keep offsets stable
        val prevCount = totalCount
        totalCount = (result.success as CommentsBean).meta.totalCount
        // If the total grew from 50 to 53, the diff rises by 3. The first load adds nothing
        // because prevCount is zero.
        totalCountDiff += totalCount - (if (prevCount > 0) prevCount else totalCount)

        val nextOffset = totalCount - (pageValue * pageLimit).toInt()

        // The page's order from the API is reversed before mapping.
        val newsList = result.success?.comments?.reversed() ?: emptyList()

        return newsList.mapIndexed { index, it ->

            ComponentData {
                + IdComponent(it.id)
                + TimestampComponent(it.createdAt)
                + ParentIdComponent(it.owner.id)
                + ImageErrorComponent(iconProvider.getUserCircleStub())

                + TitleComponent(it.owner.name)

                // The stub added above stays the fallback when the author has no small avatar URL.
                val anySize = it.owner.avatar?.getAnySizeUrl(Image.Size.SMALL)
                if (anySize != null) {
                    + ImageComponent(Image(anySize))
                }

                + DescriptionComponent(it.body.message)
                + StringDateComponent(timeHandler.getFormattedTime(it.createdAt))

                // Own comments are tagged self and others other, by comparing with the user id
                // read once at construction.
                if (it.owner.id == userId)
                    + TypeStringComponent("self")
                else
                    + TypeStringComponent("other")

                + IsHtmlHandlingNeeded
            }
        } to PaginationOffsetDto(
            result.success?.meta?.perPage ?: 0,
            nextOffset,
            result.success?.meta?.totalCount ?: 0
        )
    }

    override fun isAvailableOptions() = false
    override suspend fun sendIsNew(id: Int, newIdsToSend: List<Int>) {}

    override suspend fun sendComment(id: Int, parentId: Int?, message: String) {
        // Counters reset so the next getComments treats the new total as a first load.
        totalCount = 0
        totalCountDiff = 0
        apiService.sendComment(id, CommentBody(message))
    }

    companion object {
        const val pageLimit = 20
    }

}
