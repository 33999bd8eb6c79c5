/*
 * Shows blocking messages on a screen that cannot be left until the presenter allows it. After the
 * screen is shown it starts a progress fade-in, waits 500 ms, then loads messages of scope "block"
 * off the main thread and either shows them or leaves. Clicks arrive as argument strings and
 * either move to the next message, close the screen, or unblock one message by its id. Before
 * every router.back() call the screen's canGoBack is set to true.
 */
package com.elberex.core.screens.blocking_message

import android.os.Handler

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.BlockingSimpleMessageDto
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.blocking_message.adapter.OnDeeplinkClickListener
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

class BlockingMessagePresenter @Inject constructor(
    private val eventBus: AppEventBus
) : ListPresenter<BaseRouter, BlockingMessageAndroidView, BlockingMessageInteractor, ScreenArguments>(),
    CoroutineScope, OnComponentClickListener,
    OnDeeplinkClickListener {

    /**
     * These services come from the application assembly, not from the injected constructor.
     */
    private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    private val analyticService = BaseApp.getApplication().assembly.getInstance(MessagesAnalyticService::class.java)
    private val moduleAvailabilityProvider =
        BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)

    /**
     * Each read builds a new context: the main dispatcher plus a new Job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun showed() {
        super.showed()
        view.fadeInProgress()
        // The no-argument Handler posts to the current thread's looper, so loading starts 500 ms
        // after the fade-in begins.
        Handler().postDelayed(
            {
                showBlockingMessages()
            }, 500
        )
    }

    private fun showBlockingMessages() {
        try {
            launch {

                // The interactor call runs on IO, and the result comes back on Main because the
                // launch uses this scope's main dispatcher.
                val result = withContext(Dispatchers.IO) {
                    interactor.getBlockingMessages("block")
                }

                // Non-empty results are shown. An empty list sets the no-blocking flag and leaves
                // the screen.
                if (result.isNotEmpty()) {
                    view.setData(result)
                    view.fadeOutProgress()
                    view.showBlockMessage()
                } else {
                    interactor.setNoBlockingMessageFlag()
                    view.fadeOutProgress()
                    (screen as BlockingMessageScreen).canGoBack = true
                    router.back()
                }
            }
        } catch (e: Throwable) {
            // Same exit path as an empty result, then the trace is printed.
            view.fadeOutProgress()
            (screen as BlockingMessageScreen).canGoBack = true
            router.back()
            e.printStackTrace()
        }
    }

    private fun unblockMessage(id: Int) {
        // Online, the network call comes first, so if it throws, the database update and the event
        // are skipped.
        if (interactor.isOnline()) {
            launch {
                try {
                    interactor.unblockMessageNetwork(id)
                    interactor.unblockMessageDb(id)
                    val config = configurationManager.getSupportModuleConfiguration("messages")
                    // The event carries the "messages" module configuration id, or null when that
                    // configuration is absent.
                    eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(config?.id))
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        } else {
            // Offline, a dto holding only the id is stored, and the message is marked unblocked in
            // the database on IO.
            launch(Dispatchers.IO) {
                interactor.addBlockingMessageToDb(BlockingSimpleMessageDto(id))
                interactor.unblockMessageDb(id)
                val config = configurationManager.getSupportModuleConfiguration("messages")
                eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(config?.id))
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Arguments other than the three constants do nothing.
        when (argument) {
            NEXT_MESSAGE -> {
                view.toNextMessage()
            }

            CLOSE_SCREEN -> {
                (screen as BlockingMessageScreen).canGoBack = true
                // The hide animation gets 700 ms before the router goes back.
                launch(Dispatchers.Main) {
                    interactor.setNoBlockingMessageFlag()
                    view.hideBlockMessage()
                    delay(700)
                    router.back()
                }
            }

            UNBLOCK_MESSAGE -> {
                // The analytics event is sent even when the item has no IdComponent and nothing is
                // unblocked.
                analyticService.sendReadBlockingMessageClickEvent()
                val id = item.data.get(IdComponent::class.java) as? IdComponent
                id?.let { unblockMessage(it.id) }
            }
        }
    }

    override fun onDeeplinkClick(item: ComponentData, isLastMessage: Boolean) {
        val id = item.data.get(IdComponent::class.java) as? IdComponent
        // unblockMessage only launches its work, so the screen leaves without waiting for it to
        // finish. The flag is set only when this was the last message.
        id?.id?.let { it ->
            analyticService.sendReadBlockingMessageClickEvent()
            unblockMessage(it)
            if (isLastMessage) {
                interactor.setNoBlockingMessageFlag()
            }
            (screen as BlockingMessageScreen).canGoBack = true
            router.back()
        }
    }

    /**
     * Argument strings compared in onComponentClick.
     */
    companion object {
        const val UNBLOCK_MESSAGE = "UNBLOCK_MESSAGE"
        const val CLOSE_SCREEN = "CLOSE_SCREEN"
        const val NEXT_MESSAGE = "NEXT_MESSAGE"
    }
}
