/*
 * Loads admin-channel messages from the API, stores them in the shared messages provider and turns
 * them into view component lists sorted newest first. When the request fails, it falls back to the
 * list the provider already holds. Each network message passes through two mappers: first to a
 * MessageBean, then to ComponentData. It also records whether any fetched message is blocked,
 * sends like and unlike requests, and reports new-message IDs as seen before firing a change event
 * on the UI thread.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentsCountComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageMultipleComponent
import com.elberex.core.data.IsAllowCommentingComponent
import com.elberex.core.data.IsCommentedComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.message.MessageBean
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage
import com.elberex.core.services.CodeException
import com.elberex.core.services.dto.MessageDto
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.toInt
import com.elberex.core.view.image.ErrorDesc
import com.elberex.message_chat.service.MessageDateFormatter
import com.elberex.message_chat.service.MessagesIsNewService
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import com.elberex.screens.types.base.interactor.Interactor

class MessagesInteractor : Interactor() {

    private val apiService: MessagesApiService =
        BaseApp.getApplication().assembly.getInstance(MessagesApiService::class.java)

    private val isNewService: MessagesIsNewService =
        BaseApp.getApplication().assembly.getInstance(MessagesIsNewService::class.java)

    private val eventBus: AppEventBus by lazy { BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java) }

    internal val dateFormatter: MessageDateFormatter =
        BaseApp.getApplication().assembly.getInstance(MessageDateFormatter::class.java)

    private val messagesProvider: MessagesProvider =
        BaseApp.getApplication().assembly.getInstance(MessagesProvider::class.java)

    private val networkStateProvider: NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    private val blockingMessageDataStorage =
        BaseApp.getApplication().assembly.getInstance(BlockingMessageDataStorage::class.java)

    /**
     * Used both for caching fetched messages and for like and unlike results, so every path yields
     * the same bean shape.
     */
    private val networkToDbMapper: (MessageDto) -> MessageBean = { MessageBean(it) }

    /**
     * Builds one view item per message, and optional parts are added only when present, so
     * consumers must not assume every component exists.
     */
    private val dbToViewMapper: (MessageBean) -> ComponentData = { message ->

        ComponentData {
            + IdComponent(message.id)

            // An image with no usable size is skipped rather than rendered empty.
            message.image?.takeIf { it.hasAnySize() }?.let {
                + ImageComponent(it)
            }

            + DescriptionComponent(message.text)
            + StringDateComponent(dateFormatter.format(message.sendDateMs))

            if (message.allowCommenting) + IsAllowCommentingComponent

            if (message.isCommented) + IsCommentedComponent

            + LikeComponent(message.isLiked.toInt(), message.countLikes)
            + CommentsCountComponent(message.countComments, message.countNewComments)
            + TitleComponent(message.adminName.orEmpty())
            // The admin avatar is wrapped as an Image and, in the same way, dropped when it has no
            // size.
            message.adminAvatar?.let { Image(it) }?.takeIf { it.hasAnySize() }?.let {
                + ImageMultipleComponent(it, ErrorDesc())
            }
        }
    }

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected
    }

    /**
     * Anything thrown inside the request block, including a missing success body hitting !!, is
     * caught and returned as the second element. For example, a network error yields (cached
     * messages, that error), while success yields (fresh messages, null).
     */
    suspend fun getMessages(): Pair<List<ComponentData>, Throwable?> {

        val (list, error) = try {

            val response = apiService.getMessages()

            val result = response.success!!.messages
                .map(networkToDbMapper)
                .also { messagesProvider.addList(it) }

            // The blocking flag is updated only on success, so after a failure the previously
            // stored flag stays.
            blockingMessageDataStorage.setBlockingMessageFlag(hasBlockedMessages(response.success!!.messages))

            result to null
        } catch (e: Throwable) {
            // The fallback returns whatever the provider held before, which can be empty if no
            // load has ever succeeded.
            messagesProvider.list to e
        }

        return list.sortedByDescending { it.sendDateMs }
            .map(dbToViewMapper) to error
    }

    /**
     * isBlocked() returns an Int, and only the value 1 counts as blocked.
     */
    private fun hasBlockedMessages(messages: List<MessageDto>) = messages.any { it.isBlocked() == 1 }

    /**
     * Throws CodeException with the server's code when the response carries an error, and
     * otherwise returns the updated message. The result is not written to the provider here.
     */
    suspend fun setLike(messageId: Int): MessageBean {

        apiService.sendLike(messageId).also {

            if (it.error != null) throw CodeException(it.error!!.code)

            return networkToDbMapper(it.success!!.message)
        }
    }

    /**
     * Mirrors setLike but uses the unlike endpoint, with the same error handling.
     */
    suspend fun removeLike(messageId: Int): MessageBean {

        apiService.sendUnlike(messageId).also {

            if (it.error != null) throw CodeException(it.error!!.code)

            return networkToDbMapper(it.success!!.message)
        }
    }

    /**
     * Returns false without any network call when there are no new IDs. Otherwise the IDs are
     * queued with add, then sent, and only then is IsNewChanged fired with this module's
     * configuration id, which may be null.
     */
    suspend fun clearIsNew(): Boolean {

        messagesProvider.isNewIds
            .also {
                if (it.isEmpty()) return false
            }
            .run {

                isNewService.add(*toIntArray())

                isNewService.send()

                eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(getModuleConfiguration()?.id))
            }

        return true
    }

    /**
     * Reads the flag that getMessages last stored.
     */
    fun hasBlockinMessages() = blockingMessageDataStorage.hasBlockingMessage()
}
