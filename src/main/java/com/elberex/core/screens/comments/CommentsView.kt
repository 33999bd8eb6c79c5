/*
 * Shows a comment thread as a list with a message input, a reply preview bar and a jump-to-bottom
 * button, and passes user actions to the presenter, which the code casts to several listener
 * interfaces. A scroll-offset pagination object sits between the adapter and the presenter, so
 * scrolling near either end of the list asks the presenter for more items. bindView wires the
 * views, decorations and swipe-to-reply once. showed and hided register and release the keyboard
 * listener on each display, and the presenter drives the view back through the public methods that
 * add items, scroll, lock input and show errors.
 */
package com.elberex.core.screens.comments

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.components.OnSelectedCommentListener
import com.elberex.core.services.CopyService
import com.elberex.core.services.Notifier
import com.elberex.core.services.OnLoadOffsetFinishCallback
import com.elberex.core.services.OnRequestOffsetListener
import com.elberex.core.services.OnTopDownScrollListener
import com.elberex.core.services.ScrollOffsetPagination
import com.elberex.core.view.CenterSmoothScroller
import com.elberex.core.view.decorators.SpaceItemDecorator
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.core.view.touch_helpers.MessageSwipeController
import com.elberex.core.dp
import com.elberex.core.gone
import com.elberex.core.quantityString
import com.elberex.core.showKeyboard
import com.elberex.core.toSimpleMarkDown
import com.elberex.core.visible
import com.elberex.screens.android.screen.list.AndroidListView
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class CommentsView :
    AndroidListView<CommentsPresenter, CommentsAdapter>() {

    /**
     * Handle for the keyboard visibility listener; it is kept so that each showed call can drop
     * the previous registration and hided can release it.
     */
    private var keyboardEvent: Unregistrar? = null
    /**
     * Reused scroller that centres its target; it is created in bindView, so it stays null until
     * then and smoothScrollToItemWithId does nothing with it before that.
     */
    private var smoothScrollerCentered: RecyclerView.SmoothScroller? = null
    override fun isSwipeEnabled(): Boolean =
        true

    private val sendButton by lazy { root.findViewById<View>(R.id.send) }
    private val messageInput by lazy {
        root.findViewById<AppCompatEditText>(R.id.input)
    }
    /**
     * Lazily built from the presenter, so the presenter must implement OnRequestOffsetListener or
     * the first access throws a ClassCastException.
     */
    private val pagination by lazy {
        ScrollOffsetPagination(
            presenter as OnRequestOffsetListener
        )
    }

    private val answerField by lazy { root.findViewById<ViewGroup>(R.id.answer_layout) }
    private val answerName by lazy { root.findViewById<TextView>(R.id.comment_answer_name) }
    private val answerText by lazy { root.findViewById<TextView>(R.id.comment_answer_text) }
    private val answerClose by lazy { root.findViewById<View>(R.id.answer_close) }
    private val downButton by lazy { root.findViewById<View>(R.id.down) }
    private val stringProvider =
        BaseApp.getApplication().getAssembly()
            .getInstance(MessagesStringProvider::class.java)

    /**
     * Lock flag set by lockInput and unlockInput; the send button is enabled only when this is
     * true and the input has text.
     */
    private var isSendButtonEnabled = true
    private val disableSendButtonTextWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            invalidateSendButton()
        }
    }

    override fun createAdapter(): CommentsAdapter =
        CommentsAdapter(
            pagination as OnTopDownScrollListener,
            presenter as OnComponentClickListener,
            presenter as OnSelectedCommentListener,
            presenter as CommentOptionsListener
        ).also { adapter ->
            adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                // Runs only for the first insert at position 0, which jumps to the newest or first
                // unread comment and then unregisters itself, so later inserts do not move the
                // list.
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    if (positionStart == 0) {
                        fastScrollDown()
                        getAdapter().unregisterAdapterDataObserver(this)
                    }
                }
            })
        }

    override fun getLayoutId(): Int =
        R.layout.screen_comments

    override fun getEmptyViewLayoutId(): Int =
        R.layout.news_comments_empty_view

    private fun invalidateSendButton() {
        // The text is trimmed first, so an input of only spaces keeps the button disabled, and a
        // locked view stays disabled whatever the text.
        sendButton.isEnabled = isSendButtonEnabled && !messageInput.text?.trim().isNullOrEmpty()
    }

    override fun bindView(view: View) {
        super.bindView(view)
        sendButton.run {
            setOnClickListener {
                messageInput.text.toString().trim().run {
                    presenter.onSendClick(this)
                }
            }
        }
        // Pull-to-refresh works from the bottom edge.
        refreshLayout?.direction = SwipyRefreshLayoutDirection.BOTTOM
        messageInput.run {
            addTextChangedListener(disableSendButtonTextWatcher)
            // The watcher is added before the text is cleared, so clearing it fires onTextChanged
            // and sets the button's first state to disabled.
            text = null
        }
        smoothScrollerCentered = CenterSmoothScroller(recyclerView.context)
        recyclerView.addItemDecoration(
            StickHeaderItemDecoration(
                recyclerView,
                adapter as StickHeaderItemDecoration.StickyHeaderInterface
            )
        )
        recyclerView.addItemDecoration(
            SpaceItemDecorator(root.dp(8f), 0) {
                adapter.isTopCommentGroup(it)
            }
        )
        answerField.setOnClickListener {
            // Tapping the reply bar scrolls to the comment being answered, or loads it if it is
            // not in the adapter.
            smoothScrollToItemWithId(parentId = presenter.getParentCommentPosition())
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // The button shows whenever the last visible item is not the last adapter item. With
            // 20 items, a last visible position of 17 shows it and 19 hides it; an empty list
            // gives NO_POSITION and also hides it.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                if (lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                    if (lastVisibleItemPosition < adapter.itemCount - 1) {
                        downButton.visible()
                        return
                    }
                }
                downButton.gone()
            }
        })
        answerClose.setOnClickListener {
            presenter.cancelAnswer()
            hideAnswerField()
        }
        downButton.setOnClickListener {
            presenter.scrollDown()
        }
        // Swipe-to-reply is attached only when the presenter allows comment options; a swipe
        // selects the comment and then starts a reply, in that order.
        if (presenter.isAvailableOptions()) {
            val simpleCallback = MessageSwipeController(
                viewTypes = arrayOf(1, 2),
                listener = {
                    (it as? ComponentHolder)?.actualData?.run {
                        presenter.onCommentSelected(this)
                        presenter.onClickReply()
                    }
                }
            )
            val itemTouchHelper = ItemTouchHelper(simpleCallback)
            itemTouchHelper.attachToRecyclerView(list)
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager =
        LinearLayoutManager(context)

    override fun showed() {
        super.showed()
        // Drops the registration from an earlier showed call so listeners do not pile up across
        // repeated displays.
        keyboardEvent?.unregister()
        keyboardEvent = KeyboardVisibilityEvent.registerEventListener(
            activity,
            object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isOpen: Boolean) {
                    if (isOpen) {
                        val lastItem =
                            (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()
                                ?: 0
                        // Scrolls down only when the user is already near the bottom. With 50
                        // items and 8 attached children the limit is 41, so a last visible
                        // position of 45 scrolls and 30 does not. The itemCount check below keeps
                        // an empty list from scrolling to position -1.
                        if (lastItem >= (adapter.itemCount - 1) - recyclerView.childCount) {
                            if (adapter.itemCount > 0) {
                                smoothScrollDown()
                            }
                        }
                    }
                }
            })
    }

    override fun hided() {
        super.hided()
        hideKeyboard()
        keyboardEvent?.unregister()
    }

    fun showNetworkError() {
        Notifier.notify(
            root = root,
            messageId = R.string.common_no_internet_error_text,
            length = Notifier.Length.LONG
        )
    }

    fun resetPage() {
        // Resets the paging state and then reports a scroll to the bottom, the same signal
        // requestScrollDown sends.
        pagination.reset()
        pagination.onScrollIsDown()
    }

    fun setCommentsCount(totalCount: Int) {
        setTitle(
            context.quantityString(
                R.plurals.messages_comments_title,
                totalCount,
                totalCount
            )
        )
    }

    fun addTopItems(comments: List<ComponentData>) {
        adapter.addTopItems(comments)
    }

    fun addBottomItems(comments: List<ComponentData>) {
        adapter.addBottomItems(comments)
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun requestScrollDown() {
        pagination.onScrollIsDown()
    }

    fun fastScrollDown() {
        // Posted so that it runs after the adapter change has been laid out.
        root.post {
            val firstNewPosition = adapter.getFirstNewPosition()
            // A result of -1 means there is no new comment, so the list jumps to the last item;
            // otherwise it jumps to the first new one.
            if (firstNewPosition == -1) {
                recyclerView.scrollToPosition(adapter.itemCount - 1)
            } else {
                // Первое новое сообщение ставится с отступом 16dp от верха списка
                (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                    firstNewPosition,
                    root.dp(16f)
                )
            }
        }
    }

    fun smoothScrollDown() {
        // Posted for the same layout reason as fastScrollDown, and it animates to the last item
        // rather than jumping.
        root.post {
            recyclerView.smoothScrollToPosition(adapter.itemCount - 1)
        }
    }

    fun showCodeError(code: Int, log: String?) {
        Notifier.notify(
            root = root,
            text = stringProvider.getErrorText(code, log),
            length = Notifier.Length.LONG
        )
    }

    fun startInput() {
        messageInput.showKeyboard()
    }

    fun clearInput() {
        messageInput.text = null
        // After a send the reply target is cleared together with the text, and setting the text to
        // null also disables the send button through the watcher.
        hideAnswerField()
    }

    fun lockInput() {
        // Blocks sending without clearing the text, for example while a send is in progress;
        // unlockInput enables the button again only if text is still present.
        isSendButtonEnabled = false
        invalidateSendButton()
    }

    fun unlockInput() {
        isSendButtonEnabled = true
        invalidateSendButton()
    }

    fun showAnswerField(name: String, message: String) {
        answerField.visibility = View.VISIBLE
        answerName.text = name
        // The quoted message is rendered through the simple markdown helper rather than set as
        // plain text.
        answerText.toSimpleMarkDown(message)
    }

    fun hideAnswerField() {
        answerField.visibility = View.GONE
        // Clearing the name and text keeps old reply content from briefly showing the next time
        // the bar is opened.
        answerName.text = null
        answerText.text = null
    }

    fun copyCommentText(chosenCommentText: String) {
        CopyService.copy(
            context = context,
            text = chosenCommentText,
            onCopy = {
                Notifier.notify(
                    root = root,
                    messageId = R.string.messages_message_copied_text,
                    length = Notifier.Length.SHORT
                )
            }
        )
    }

    /**
     * If the adapter already holds the item, the shared centring scroller is retargeted and
     * started. Otherwise the presenter loads comments for that id and reports back through the
     * pagination object, which must implement OnLoadOffsetFinishCallback.
     */
    fun smoothScrollToItemWithId(parentId: Int) {
        val answerPosition = adapter.getItemPosition(parentId)
        if (answerPosition != RecyclerView.NO_POSITION) {
            smoothScrollerCentered?.run {
                targetPosition = answerPosition
            }
            recyclerView.layoutManager?.startSmoothScroll(smoothScrollerCentered)
        } else {
            presenter.getCommentsByParentId(
                parentId,
                pagination as OnLoadOffsetFinishCallback
            )
        }
    }
}
