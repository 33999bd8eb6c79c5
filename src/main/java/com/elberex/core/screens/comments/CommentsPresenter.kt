/*
 * Drives a comments list screen: pages of comments are fetched through the interactor off the main
 * thread and handed to the view, a selected comment is stored for reply and copy, and clicks on
 * new comments are batched into one seen-request. Loads and sends run as children of one job on
 * the main dispatcher, so destroy cancels them. The page-load and send bodies are passed as
 * closure objects that reach the interactor through commentsInteractor. The chosen-comment fields
 * are filled by onCommentSelected and emptied by cancelAnswer, so reply and copy read whatever was
 * selected last.
 */
package com.elberex.core.screens.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsParentDeletedComponent
import com.elberex.core.data.ParentDataComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.components.OnSelectedCommentListener
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.CodeException
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.OnLoadOffsetFinishCallback
import com.elberex.core.services.OnRequestOffsetListener
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.core.toSimpleMarkDown
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Презентер экрана со списком комментариев
 * */
open class CommentsPresenter : ListPresenter<BaseRouter, CommentsView, CommentsInteractor, CommentsArguments>(),
    CoroutineScope,
    OnRequestOffsetListener,
    OnComponentClickListener,
    OnSelectedCommentListener,
    CommentOptionsListener {
    private val job = SupervisorJob()

    /**
     * One SupervisorJob is the parent of the loads and sends, so destroy cancels them together and
     * one failed request does not stop later ones.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    /**
     * Resolved once from the application assembly; here it only logs the send button press.
     */
    private val analyticService = BaseApp.getApplication().assembly.getInstance(MessagesAnalyticService::class.java)
    /**
     * Ids clicked but not yet reported as seen; emptied when a debounced coroutine in
     * onComponentClick takes the batch.
     */
    private val newIdsToSend = mutableListOf<Int>()
    var justSendMessage: Boolean = false

    /**
     * Нужно ли пролистнуть в конец списка, когда загрузится ответ с сервера
     * */
    var needFastScroll = false

    /**
     * Состояние нижней границы списка комментариев
     * */
    var isDownReached = false

    /**
     * id комментария, на который мы нажали чтобы перейти ему к родительскому комментарию
     * */
    private var clickFromId = -1
    private var parentCommentPosition = -1

    /**
     * id родительского комментария
     * */
    var parentCommentId = -1
        internal set
    /**
     * Adapter position of the selected comment, -1 when none is selected or the item carries no
     * position.
     */
    private var chosenCommentPosition = -1
    private var chosenCommentText = ""
    private var chosenCommentAuthorName = ""

    /**
     * Доступ к интерактору для корутин, вынесенных в отдельные классы
     * */
    internal val commentsInteractor: CommentsInteractor
        get() = interactor

    override fun viewCreated() {
        super.viewCreated()
        view.resetPage()
    }

    /**
     * After a jump to a parent via onAnswerClick, returns to the comment the jump started from and
     * forgets it. Otherwise it reloads from a reset page with needFastScroll set. Example: after
     * tapping a reply with id 42, the first call scrolls to 42, and a second call reloads.
     */
    fun scrollDown() {
        if (clickFromId != -1) {
            view.smoothScrollToItemWithId(clickFromId)
            clickFromId = -1
        } else {
            needFastScroll = true
            view.resetPage()
        }
    }

    override fun onLoadPage(offset: Int, limit: Int, direction: Int, onLoadCallback: OnLoadOffsetFinishCallback) {
        // Returning before any coroutine starts means the callback is never called while offline.
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        launch(coroutineContext, block = CommentsPresenterOnLoadPageClosure(this, limit, offset, direction, onLoadCallback))
    }

    /**
     * Fetches the comments under commentId with no offset, puts them at the top and scrolls to
     * that comment.
     */
    fun getCommentsByParentId(commentId: Int, onLoadCallback: OnLoadOffsetFinishCallback) {
        launch(coroutineContext) {
            try {
                val (responses, ui) = withContext(Dispatchers.IO) {
                    interactor.getComments(arguments.messageId, null, commentId)
                }
                view.addTopItems(responses)
                view.setCommentsCount(ui.totalCount)
                view.smoothScrollToItemWithId(commentId)
                // The OR keeps the flag once set; offset 20, limit 20, total 35 gives 40 >= 35, so
                // the bottom counts as reached.
                isDownReached = isDownReached or (ui.offset + ui.limit >= ui.totalCount)
                onLoadCallback.onLoadOffsetFinished(ui.offset, ui.limit, ui.totalCount)
            } catch (t: Throwable) {
                // Cancellation is rethrown so destroy ends the coroutine instead of being reported
                // as a network error.
                if (t is CancellationException) throw t
                onLoadCallback.onLoadOffsetError()
                handleError(t)
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        (item.data[IdComponent::class.java] as? IdComponent)?.let {
            newIdsToSend.add(it.id)
            // Batch size as of this click, compared after the delay.
            val size = newIdsToSend.size
            // This runs on the main thread, so the list is only touched where clicks add to it;
            // the request itself goes to the IO dispatcher. It touches no view and is not a child
            // of job, so comments seen just before the screen is left are still marked as seen.
            launch(Job()) {
                // Each click starts its own delayed coroutine, and only one whose snapshot still
                // matches the list size sends. Example: clicks at 0, 100 and 200 ms record sizes
                // 1, 2 and 3. The first two then see 3 and return, and the third sends all three
                // ids.
                delay(300)
                // The new mark is dropped from every clicked item, even where this coroutine does
                // not send.
                item -= IsNewComponent
                if (newIdsToSend.size != size) return@launch
                // Copying before clear gives the IO call its own list while later clicks fill the
                // emptied one.
                val ids = newIdsToSend.toMutableList()
                newIdsToSend.clear()
                withContext(Dispatchers.IO) { interactor.sendIsNew(arguments.messageId, ids) }
            }
        }
    }

    open fun onSendClick(message: String) {
        // The event is logged before the online check, so an offline press is still counted.
        analyticService.sendMessageCommentBtnEvent()
        if (!interactor.isOnline()) {
            view.hideKeyboard()
            view.showNetworkError()
            return
        }
        launch(coroutineContext, block = CommentsPresenterOnSendClickClosure(this, message))
    }

    /**
     * A CodeException shows its code and message and leaves the screen through back() unless the
     * code is a request validation error.
     */
    fun handleError(t: Throwable) {
        if (t is CodeException) {
            view.showCodeError(t.code, t.message)
            if (t.code != ErrorCodes.REQUEST_VALIDATION_ERROR) back()
        } else {
            view.showNetworkError()
            t.printStackTrace()
        }
    }

    /**
     * Returns parentCommentId, -1 when nothing is selected.
     */
    fun getParentCommentPosition(): Int = parentCommentId

    override fun onClickReply() {
        view.showAnswerField(chosenCommentAuthorName, chosenCommentText)
        view.startInput()
    }

    /**
     * Copy ends the selection; reply keeps it so the answer field can use it.
     */
    override fun onClickCopy() {
        view.copyCommentText(chosenCommentText.toSimpleMarkDown())
        cancelAnswer()
    }

    override fun isAvailableOptions() = interactor.isAvailableOptions()

    /**
     * Missing components fall back to "" or -1, the same values cancelAnswer restores.
     */
    override fun onCommentSelected(item: ComponentData, argument: String?) {
        chosenCommentAuthorName = (item.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
        chosenCommentText = (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description ?: ""
        chosenCommentPosition = (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position ?: -1
        parentCommentId = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: -1
    }


    override fun onAnswerClick(item: ComponentData, argument: String?) {
        // Stored before the deleted-parent check, so scrollDown returns here even when no jump
        // happened.
        clickFromId = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: -1
        val parentId = (item.data[ParentDataComponent::class.java] as? ParentDataComponent)?.id
        if (item.contains(IsParentDeletedComponent)) return
        // A parent that is not deleted must come with a ParentDataComponent, or this throws.
        view.smoothScrollToItemWithId(parentId!!)
    }

    /**
     * Seen-requests from onComponentClick run under their own Job and survive this cancel.
     */
    override fun destroy() {
        super.destroy()
        job.cancel()
    }

    fun cancelAnswer() {
        chosenCommentAuthorName = ""
        chosenCommentText = ""
        chosenCommentPosition = -1
        parentCommentId = -1
    }
}
