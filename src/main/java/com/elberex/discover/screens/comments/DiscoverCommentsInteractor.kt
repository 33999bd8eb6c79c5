/*
 * Turns a message's comment list from the server into ComponentData rows for the comments screen,
 * and sends new comments and read marks back. getComments calls the retrofit service and throws
 * CodeException when an error body is present. Otherwise it maps each comment in server order into
 * components for the author, the text, the date, the new flag, the self or other type and the
 * quoted parent. Missing pagination metadata falls back to zeros. All dependencies, including the
 * current user's id, are fetched from the application assembly once, when the interactor is
 * constructed.
 */
package com.elberex.discover.screens.comments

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
import com.elberex.discover.services.DiscoverRetrofitService

class DiscoverCommentsInteractor : CommentsInteractor() {
    private val apiService = BaseApp.getApplication().getAssembly()
        .getInstance(DiscoverRetrofitService::class.java)
    private val timeHandler = BaseApp.getApplication().getAssembly()
        .getInstance(TimeHandler::class.java)
    /**
     * Captured once at construction, so a user change afterwards is not seen by this instance when
     * it picks self or other.
     */
    private val userId = BaseApp.getApplication().getAssembly()
        .getInstance(UserStorage::class.java)
        .getUser().id
    private val stringProvider = BaseApp.getApplication().getAssembly()
        .getInstance(MessagesStringProvider::class.java)

    private val iconProvider = BaseApp.getApplication().getAssembly()
        .getInstance(UserIconProvider::class.java)

    override suspend fun getComments(
        id: Int,
        offset: Int?,
        commentId: Int?
    ): Pair<List<ComponentData>, PaginationOffsetDto> {
        val result = apiService.getMessageComments(id, offset = offset, commentId = commentId)
        // An error body takes precedence over any success body, and only its code is carried in
        // the exception.
        if (result.error != null) {
            throw CodeException(result.error!!.code)
        } else {
            // A missing success body or comment list gives an empty list, so the caller still
            // receives the pagination pair.
            val items = result.success?.comments ?: listOf()
            return items.mapIndexed { index, it ->
                ComponentData {
                    +IdComponent(it.id)
                    +TimestampComponent(it.sendTime ?: 0)
                    // A comment without a user gets no author id, image, stub or title.
                    if (it.user != null) {
                        +ParentIdComponent(it.user?.id ?: 0)
                        // Admins with no name get the generic admin label, while other users with
                        // no name get the deleted-user label. Each branch adds its own error stub
                        // icon.
                        if (it.user!!.type == "admin") {
                            // The image is added only when an avatar string exists, and the error
                            // stub is added either way.
                            it.user!!.avatar?.let { avatar -> Image(avatar) }?.let { image ->
                                +ImageComponent(
                                   image
                                )
                            }
                            +ImageErrorComponent(iconProvider.getAdminCircleStub())
                            when {
                                it.user!!.name != null -> +TitleComponent(it.user!!.name!!)
                                else -> +TitleComponent(stringProvider.adminString)
                            }
                        } else {
                            +ImageErrorComponent(iconProvider.getUserCircleStub())
                            +TitleComponent(it.user!!.name ?: stringProvider.userDeletedString)
                            it.user!!.avatar?.let { avatar -> Image(avatar) }?.let { image ->
                                +ImageComponent(
                                   image
                                )
                            }
                        }
                    }
                    it.text?.let { text->
                        +DescriptionComponent(text)
                    }

                    // A null send time stores timestamp 0 above and adds no date string here.
                    if(it.sendTime != null){
                        +StringDateComponent(timeHandler.getFormattedTime(it.sendTime!!))
                    }

                    // Only an isNew() value of exactly 1 marks the comment as new.
                    if(it.isNew() == 1){
                        +IsNewComponent
                    }

                    // A comment with no user has a null id here, so it is typed self only if
                    // userId is also null.
                    if (it.user?.id == userId) +TypeStringComponent("self") else +TypeStringComponent(
                        "other"
                    )

                    // The parent's name is resolved as username, then the admin label, then the
                    // deleted-user label. For example, type "admin" with no username gives
                    // adminString and no deleted flag. Any other type with no username gives
                    // userDeletedString plus IsParentDeletedComponent.
                    if (it.parentComment != null) {
                        val isAdmin = it.parentComment!!.type == "admin"
                        val isParentDeleted =
                            it.parentComment!!.username == null && !isAdmin
                        val parentComment = it.parentComment!!
                        parentComment.apply {
                            +ParentDataComponent(
                                this.username ?: when {
                                    isAdmin -> stringProvider.adminString
                                    else -> null
                                } ?: stringProvider.userDeletedString, this.id
                            )
                            +ParentDescriptionComponent(this.text ?: stringProvider.messageDeletedString)
                        }
                        if (isParentDeleted) +IsParentDeletedComponent

                    }
                }
            } to (result.success?.meta?.pagination ?: PaginationOffsetDto(0, 0, 0))
        }
    }

    override suspend fun sendComment(id: Int, parentId: Int?, message: String) {
        // A parentId of -1 is sent as null, meaning no parent, and a null parentId stays null.
        val result = apiService.sendComment(id,if(parentId != -1) parentId else null,message)
        if(result.error != null){
            // The message is the "text" entry of the error log when the log is a map. If the log
            // is not a map or has no such entry, the message is the literal string "null".
            throw CodeException(result.error!!.code, (result.error!!.log as? Map<*, *>)?.get("text").toString())
        }
    }

    override suspend fun sendIsNew(id: Int, newIdsToSend: List<Int>) {
        // The response is not inspected, so unlike the other calls, an error body raises no
        // CodeException.
        apiService.sendIsNewComments(id, newIdsToSend)
    }
}
