/*
 * Drives a list screen of messages. It reacts to taps on a message's image, comment or like
 * controls, and reloads the list when the screen is shown or when the event bus delivers a
 * new-message event. User actions are reported to an analytics service. Work runs in coroutines on
 * the main dispatcher; interactor calls move to the IO dispatcher, and their results go back to
 * the view. Reloading is handed to MessagesPresenterOnRefreshClickClosure, which reaches the
 * interactor through messagesInteractor. The presenter registers on the event bus in showed and
 * unregisters in hided, so new-message reloads only arrive between those two calls.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.services.CodeException
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.core.toBoolean
import com.elberex.core.toInt
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.service.NewMessageEvent
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessagesPresenter : ListPresenter<MessagesChatAndroidRouter, MessagesAndroidView, MessagesInteractor, ScreenArguments>(),
                                  CoroutineScope, OnComponentClickListener, AppEventListener {
    private val analyticService = BaseApp.getApplication().assembly.getInstance(MessagesAnalyticService::class.java)

    val messages = mutableListOf<ComponentData>()
    val eventBus: AppEventBus =
            BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    /**
     * Each read of this getter builds a fresh Job, so every launch gets its own parent job and
     * there is no single job that cancels all work started here.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    // Интерактор для корутин, вынесенных в отдельные классы
    internal val messagesInteractor: MessagesInteractor
        get() = interactor

    /**
     * Dispatches on the argument string matched against the companion constants; any other
     * argument, including null, does nothing.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            ClickImage -> {
                val image = item.data.get(ImageComponent::class.java) as? ImageComponent
                image?.image?.let { imageBean ->
                    router.startFullImageScreen(imageBean)
                    analyticService.sendImageShowEvent()
                }
            }
            ClickComment -> {
                val idHolder = item.data.get(IdComponent::class.java) as? IdComponent
                if (idHolder != null){
                    onCommentClick(item)
                }
            }
            ClickLike -> {
                val idHolder = item.data.get(IdComponent::class.java) as? IdComponent
                if (idHolder != null){
                    onLikeClick(item)
                }
                // The like analytics event is sent on every like tap, whether or not the item
                // carries an IdComponent.
                analyticService.sendMessageLikeBtnEvent()
            }
        }
    }

    /**
     * Просмотр комментариев
     */
    private fun onCommentClick(data: ComponentData) {
        if (interactor.isOnline()) {
            analyticService.sendMessageViewCommentsBtnEvent()
            (data.data.get(IdComponent::class.java) as? IdComponent)?.let { id ->
                router.startMessagesCommentScreen(id.id)
            }
        } else {
            view.showNetworkErrorToast()
        }
    }

    /**
     * Действие на нажатие "Нравится"
     */
    private fun onLikeClick(data: ComponentData) {
        if (interactor.isOnline()) {
            // An item without an id returns before any coroutine starts, so nothing is sent and no
            // toast is shown.
            val id = (data.data.get(IdComponent::class.java) as? IdComponent)?.id ?: return
            launch {
                try {
                    val bean = withContext(Dispatchers.IO) {
                        val like = data.data.get(LikeComponent::class.java) as? LikeComponent
                        // Toggles the like. A LikeComponent whose liked value converts to true
                        // means this tap removes the like. A missing component, or one that
                        // converts to false, sets it.
                        if ((like != null) && like.liked.toBoolean()) {
                            interactor.removeLike(id)
                        } else {
                            interactor.setLike(id)
                        }
                    }
                    // The bean returned by the interactor replaces the item's LikeComponent. It
                    // takes the bean's liked flag, converted by toInt, and the bean's like count,
                    // so the item shows the returned state rather than a locally guessed one.
                    data += LikeComponent(bean.isLiked.toInt(), bean.countLikes)
                    (data.data.get(AdapterPositionComponent::class.java) as? AdapterPositionComponent)?.position?.let {
                        view.refreshItem(it)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // A CodeException shows its code and reloads the whole list. Any other failure
                    // only shows the network toast.
                    if (e is CodeException){
                        view.showCodeError(e.code)
                        onRefresh()
                    }else{
                        view.showNetworkErrorToast()
                        e.printStackTrace()
                    }
                }
            }
        } else {
            view.showNetworkErrorToast()
        }
    }

    override fun onRefresh() {
        onRefreshClick()
    }

    override fun showed() {
        super.showed()
        analyticService.sendNotificationsViewOpenEvent()
        // The reload starts before the listener is added, so a new-message event arriving right
        // after registration starts a second reload.
        onRefreshClick()
        eventBus.addListener(this)
    }

    override fun hided() {
        super.hided()
        eventBus.removeListener(this)
    }

    override fun onEvent(event: AppEvent) {
        // При получении нового сообщения перезагрузим список
        when (event) {
            is NewMessageEvent -> {
                // Passes false for dropNew, unlike the default true used by onRefresh and showed;
                // what the flag changes is decided inside the closure.
                onRefreshClick(false)
            }
        }
    }

    companion object {
        const val ClickImage = "image"
        const val ClickComment = "comment"
        const val ClickLike = "like"
    }

    /**
     * Вызов функции перезагрузки
     */
    fun onRefreshClick(dropNew: Boolean = true) {
        // The closure receives this presenter and the flag and runs as the coroutine body on the
        // main dispatcher.
        launch(block = MessagesPresenterOnRefreshClickClosure(this, dropNew))
    }

    /**
     * Очищаем флаг "Новое" для сообщений
     */
    internal fun clearIsNew() {
        // A failure while clearing is printed and swallowed; the view is not told.
        launch {
            withContext(Dispatchers.IO) {
                try {
                    interactor.clearIsNew()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Действие на клик на кнопку "Наверх"
     */
    fun onScrollUpClick() {
        // Moves the list to its first adapter position.
        view.scrollToPosition(0)
    }
}
