/*
 * Turns comment API responses into ComponentData items for the comments screen and sends new
 * comments and read markers. getComments fetches a page, throws CodeException on an error code,
 * and builds one item per comment from author, text, time, new flag, ownership and quoted parent,
 * returning it with pagination metadata. Services and the user id come from the app assembly at
 * construction.
 */
package com.elberex.message_chat.screens.messages.comments

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsParentDeletedComponent
import com.elberex.core.data.ParentDataComponent
import com.elberex.core.data.ParentDescriptionComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.screens.comments.CommentsInteractor
import com.elberex.core.screens.comments.MessagesStringProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.time.TimeHandler
import com.elberex.message_chat.service.admin_channel.MessagesApiService

/**
 * Interactor экрана комменатриев
 */
class MessagesCommentsInteractor : CommentsInteractor() {

    private val apiService = BaseApp.getApplication().assembly.getInstance(MessagesApiService::class.java)
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(TimeHandler::class.java)
    /**
     * Read once at construction; each comment's self or other tag compares its author id with this
     * value.
     */
    private val userId = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java).user.id

    private val stringProvider = BaseApp.getApplication().assembly.getInstance(MessagesStringProvider::class.java)
    private val iconProvider = BaseApp.getApplication().assembly.getInstance(UserIconProvider::class.java)

    override suspend fun getComments(
        id: Int,
        offset: Int?,
        commentId: Int?
    ): Pair<List<ComponentData>, PaginationOffsetDto> {
        val response = apiService.getMessageComments(id, offset, commentId)

        // An error code aborts the call before any mapping, so no partial list is returned.
        response.error?.code?.let { throw CodeException(it) }

        // A missing success body or comment list yields an empty item list.
        val data = response.success?.comments ?: emptyList()
        val commentsItems = data.mapIndexed { _, dto ->
            ComponentData {
                +IdComponent(dto.id)

                +TimestampComponent(dto.sendTime ?: 0)

                // Author image, stub and title are added only when the comment has a user;
                // otherwise the item has neither.
                dto.user?.let { user ->

                    +ParentIdComponent(dto.user?.id ?: 0)

                    // Admin authors get the admin circle stub and, if unnamed, the admin string as
                    // title; other authors get the user stub and the deleted-user string when
                    // their name is null.
                    if (user.type == "admin") {
                        user.avatar?.let { Image(it).let { +ImageComponent(it) } }
                        +ImageErrorComponent(iconProvider.getAdminCircleStub())

                        if (user.name != null) {
                            user.name?.let { +TitleComponent(it) }
                        } else {
                            +TitleComponent(stringProvider.adminString)
                        }
                    } else {

                        +ImageErrorComponent(iconProvider.getUserCircleStub())

                        +TitleComponent(user.name ?: stringProvider.userDeletedString)
                        user.avatar?.let { Image(it).let { +ImageComponent(it) } }
                    }
                }

                dto.text?.let { +DescriptionComponent(it) }

                dto.sendTime?.let {
                    +StringDateComponent(timeHandler.getFormattedTime(it))
                }

                // Only a value of exactly 1 marks the item new; null or other numbers add nothing.
                dto.isNew()?.let {
                    if (it == 1) {
                        +IsNewComponent
                    }
                }

                if (dto.user?.id == userId) {
                    +TypeStringComponent("self")
                } else {
                    +TypeStringComponent("other")
                }

                dto.parentComment?.let { parentComment ->
                    val isAdmin = parentComment.type == "admin"
                    // Example: an "admin" parent with null username gets the admin string and no
                    // deleted flag; a non-admin parent with null username gets the deleted-user
                    // string plus IsParentDeletedComponent. Null parent text shows the
                    // deleted-message string.
                    val isParentDeleted = parentComment.username == null && !isAdmin
                    val parentName = parentComment.username
                        ?: stringProvider.adminString.takeIf { isAdmin }
                        ?: stringProvider.userDeletedString
                    +ParentDataComponent(
                        parentName,
                        parentComment.id
                    )
                    +ParentDescriptionComponent(
                        parentComment.text ?: stringProvider.messageDeletedString
                    )
                    if (isParentDeleted) {
                        +IsParentDeletedComponent
                    }

                }
            }
        }


        // Without pagination data a PaginationOffsetDto of three zeros is returned.
        val meta = response.success?.meta?.pagination ?: PaginationOffsetDto(0, 0, 0)

        return commentsItems to meta
    }

    override suspend fun sendComment(id: Int, parentId: Int?, message: String) {
        // A parentId of -1 is sent as null, like no parent; other values pass unchanged.
        val response = apiService.sendComment(id, parentId.takeIf { it != -1 }, message)
        // The message is the log map's "text" entry; if log is not a map or lacks that key,
        // toString on null gives the string "null".
        response.error?.let { throw CodeException(it.code, (it.log as? Map<*, *>)?.get("text").toString()) }
    }

    override suspend fun sendIsNew(id: Int, newIdsToSend: List<Int>) {
        // The response is not inspected, so this throws only if the call itself throws.
        apiService.sendIsNewComments(id, newIdsToSend)
    }

}
