/*
 * Builds the component list for a blocking-message screen and exposes the unblock and
 * flag-clearing operations around it. getBlockingMessages puts an optional what's-new entry first.
 * Next come server messages when online, or locally stored blocked messages when offline or when
 * the fetch fails. Every entry is then stamped with the total count. Unblocking is split into a
 * network call and a local-database call, so each store changes only through its own method.
 * setNoBlockingMessageFlag clears both the what's-new text and the storage flag that gates the
 * local fallback.
 */
package com.elberex.core.screens.blocking_message

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsHtmlHandlingNeeded
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.inject
import com.elberex.core.providers.BlockingMessageProvider
import com.elberex.core.providers.BlockingSimpleMessageDto
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.services.WhatsNewController
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.CoreStringProvider
import com.elberex.screens.types.base.interactor.Interactor

class BlockingMessageInteractor: Interactor() {

    private val messageApiService: MessagesApiService = inject()
    private val networkStateProvider: NetworkStateProvider = inject()
    private val blockingMessageDataStorage: BlockingMessageDataStorage = inject()
    private val messagesProvider: MessagesProvider = inject()
    private val blockingMessageProvider: BlockingMessageProvider = inject()
    private val authStorage: AuthStorage = inject()
    internal val coreStringProvider = inject<CoreStringProvider>()

    private val whatsNewController = inject<WhatsNewController>()

    fun isOnline() = networkStateProvider.isConnected()

    /**
     * Errors are caught and logged here, not thrown. The caller always gets whatever was
     * collected, which may be only the what's-new entry or an empty list.
     */
    suspend fun getBlockingMessages(scope: String): List<ComponentData> {
        val components = mutableListOf<ComponentData>()

        whatsNewController.getWhatsNewMessage()?.let { whatsNewMessage ->
            components.add(
                ComponentData {
                    whatsNewMessage.image?.let { +ImageComponent(it) }
                    +TitleComponent(coreStringProvider.getReadDoneString())
                    +DescriptionComponent(whatsNewMessage.text)
                    +CategoryComponent(coreStringProvider.getUpdateMessageString())
                    +IsHtmlHandlingNeeded
                }
            )
        }

        // This is reset before the fetch, so it stays false even when loading below fails.
        authStorage.firstStartAfterUpdate = false

        // Connectivity is read once and reused in the catch block, so the fallback depends on the
        // branch that was actually taken.
        val online = isOnline()
        try {
            if (online) {
                val blockingMessagesResponse = messageApiService.getBlockingMessages(scope)
                // A null success or messages adds nothing. Otherwise messages are ordered newest
                // sendDate first.
                blockingMessagesResponse.success?.messages?.let {
                    components.addAll(
                        it.sortedByDescending { it.sendDate }.map { message ->
                            ComponentData().apply {
                                this += IdComponent(message.id)
                                // A missing wide image becomes an empty Image(), and a null text
                                // becomes an empty description.
                                this += ImageComponent(message.imageWide ?: Image())
                                this += DescriptionComponent(message.text ?: "")
                                this += TitleComponent(message.unblockText)
                                this += CategoryComponent(coreStringProvider.getImportantMessageString())
                            }
                        }
                    )
                }
            } else {
                addStoredBlockingMessages(components)
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            // A failed fetch while online falls back to the stored blocked messages.
            if (online) {
                try {
                    addStoredBlockingMessages(components)
                } catch (storedEx: Throwable) {
                    storedEx.printStackTrace()
                }
            }
        }

        // The count is added only after all entries are collected, so each gets the final size.
        // For example, one what's-new entry plus two server messages stamps 3 on all three.
        components.forEach {
            it += IsNewCountComponent(components.size)
        }

        return components
    }

    private fun addStoredBlockingMessages(components: MutableList<ComponentData>) {
        // The local list is read only if the storage flag is set. A stale
        // false flag hides stored blocked messages.
        if (blockingMessageDataStorage.hasBlockingMessage()) {
            // The lambda parameter below shadows the messagesProvider field and refers to each
            // stored message. Sorting happens before filtering, so the blocked messages keep
            // newest-first order.
            components.addAll(
                messagesProvider.getList()
                    .sortedByDescending { it.sendDateMs }
                    .filter { it.isBlocked }
                    .map { messagesProvider ->
                        ComponentData().apply {
                            this += IdComponent(messagesProvider.id)
                            this += ImageComponent(messagesProvider.image ?: Image())
                            this += DescriptionComponent(messagesProvider.text)
                            this += TitleComponent(messagesProvider.unblockText)
                            this += CategoryComponent(coreStringProvider.getImportantMessageString())
                        }
                    }
            )
        }
    }

    suspend fun unblockMessageNetwork(messageId: Int) {
        messageApiService.unblockMessage(messageId)
    }

    fun unblockMessageDb(messageId: Int) {
        messagesProvider.unblockMessage(messageId)
    }

    /**
     * Clearing the flag makes later offline loads skip stored messages, even if blocked ones
     * remain in the list.
     */
    fun setNoBlockingMessageFlag() {
        whatsNewController.clearWhatsNewText()
        blockingMessageDataStorage.setBlockingMessageFlag(false)
    }

    fun addBlockingMessageToDb(blockingSimpleMessageDto: BlockingSimpleMessageDto) {
        blockingMessageProvider.addObject(blockingSimpleMessageDto)
    }
}
