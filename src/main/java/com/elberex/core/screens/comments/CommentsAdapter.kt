/*
 * Shows comments together with generated service rows (date separators and one new-messages
 * marker), and gives sticky-header positions to the list decoration. New pages enter through
 * addItems. It removes every service row, merges the comments without duplicates, rebuilds service
 * rows and header flags over the whole list, and then reinserts them. Binding tells the scroll
 * listener when the last row or the first comment is reached.
 */
package com.elberex.core.screens.comments

import android.view.ViewGroup

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ColorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.components.OnSelectedCommentListener
import com.elberex.core.providers.ColorProvider
import com.elberex.core.services.OnTopDownScrollListener
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import kotlin.math.floor
import kotlin.math.min

class CommentsAdapter(
    private val scrollListener: OnTopDownScrollListener,
    private val clickListener: OnComponentClickListener,
    private val onSelectedCommentListener: OnSelectedCommentListener,
    private val commentOptionsListener: CommentOptionsListener
) : ComponentAdapter(), StickHeaderItemDecoration.StickyHeaderInterface {
    /**
     * These are the view type codes returned by getItemViewType. DaySeconds is 86400, the divisor
     * used to group timestamps.
     */
    companion object {
        const val TypeSelf = 1
        const val TypeOther = 2
        const val TypeService = 3
        const val DaySeconds = 60 * 60 * 24
    }

    /**
     * These are resolved from the application assembly when the adapter is built, and are used
     * only to build service rows.
     */
    private val colorProvider = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(MessagesStringProvider::class.java)
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(TimeHandler::class.java)

    /**
     * Self and other comments share CommentHolder with different layouts. Every other code gets a
     * ServiceMessageHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return when (type) {
            TypeSelf -> {
                val view = inflateView(parent, R.layout.item_comment_self)
                CommentHolder(view, clickListener, onSelectedCommentListener, commentOptionsListener)
            }
            TypeOther -> {
                val view = inflateView(parent, R.layout.item_comment_other)
                CommentHolder(view, clickListener, onSelectedCommentListener, commentOptionsListener)
            }
            else -> {
                val view = inflateView(parent, R.layout.item_comment_service)
                ServiceMessageHolder(view)
            }
        }
    }

    /**
     * An item with no TypeStringComponent, or with an unknown string, is treated as another user's
     * comment.
     */
    override fun getItemViewType(position: Int): Int {
        val typeComponent = getItem(position).data[TypeStringComponent::class.java] as? TypeStringComponent
        return when (typeComponent?.type) {
            "self" -> TypeSelf
            "service" -> TypeService
            else -> TypeOther
        }
    }

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        super.onBindViewHolder(holder, position)

        // Binding the last row reports the bottom and returns, so top is not reported on that bind
        // even if that row is also the first comment.
        if (position == itemCount - 1) {
            scrollListener.onScrollIsDown()
            return
        }
        // This is -1 when every row is a service row, and then top is never reported.
        val firstCommentPosition = items.indexOfFirst {
            val type = it.data[TypeStringComponent::class.java] as? TypeStringComponent
            type?.type != "service"
        }

        if (position == firstCommentPosition) scrollListener.onScrollIsTop()
    }

    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        if (itemPosition < 0)
            return -1
        // Walks back to position 0 and returns the nearest separator. With separators at 0 and 5,
        // item 7 gives 5, and an item before any separator gives -1.
        for (i in 0..itemPosition) {
            if (isHeader(itemPosition - i))
                return itemPosition - i
        }
        return -1
    }

    override fun onClickHeader(childAdapterPosition: Int) = Unit

    /**
     * Only service rows with a TimestampComponent count, which are the date separators; the
     * new-messages marker has none.
     */
    override fun isHeader(itemPosition: Int): Boolean {
        val message = getItem(itemPosition)
        val type = message.data[TypeStringComponent::class.java] as? TypeStringComponent
        if (type?.type == "service") {
            val timestamp = message.data[TimestampComponent::class.java] as? TimestampComponent
            timestamp?.let {
                return true
            }
        }
        return false
    }

    fun addTopItems(comments: List<ComponentData>) {
        addItems(0, comments)
    }

    /**
     * itemCount still includes service rows here, so it can exceed the comment count; addItems
     * clamps it with min.
     */
    fun addBottomItems(comments: List<ComponentData>) {
        addItems(itemCount, comments)
    }

    fun addItems(position: Int, comments: List<ComponentData>) {
        // With nothing to add, a full refresh is sent only while the list is empty.
        if (comments.isEmpty()) {
            if (items.size == 0) notifyDataSetChanged()
            return
        }
        // Removing service rows first makes the position and the indexes below refer to comments
        // alone. After that, entries equal to ones already held are dropped.
        removeServiceMessages()
        val commentsForAdd = comments.toMutableList()
        commentsForAdd.removeAll(items)
        val insertPosition = min(items.size, position)
        items.addAll(insertPosition, commentsForAdd)
        notifyItemRangeInserted(insertPosition, commentsForAdd.size)

        addServiceMessages(getServiceMessages(items))
    }

    // Builds day separators and the "new messages" marker keyed by insert position, and marks the first comment of each group as header.
    private fun getServiceMessages(items: List<ComponentData>): Map<Int, ComponentData> {
        var hasNewLine: Boolean = false
        var day = 0L
        var servicesMessagesShift = 0
        val positionToMessageMap = mutableMapOf<Int, ComponentData>()
        var prevGroupId = -1
        items.forEachIndexed { index, message ->
            val type = message.data[TypeStringComponent::class.java] as? TypeStringComponent
            if (type?.type != "service") {
                val timestamp = message.data[TimestampComponent::class.java] as? TimestampComponent
                val time = timestamp?.timeMs ?: 0L
                // A separator is added whenever the integer quotient of timeMs by DaySeconds
                // differs from the previous comment's. day starts at 0, so a first comment with
                // quotient 0, including one without a timestamp, gets none.
                val messageDay = floor((time / DaySeconds).toDouble()).toLong()
                if (day != messageDay) {
                    day = messageDay
                    // The key is the final row index: comment index plus service rows already
                    // planned. Example: A and B share a quotient, B is new and C differs. This
                    // gives a separator at 0, the marker at 2 and a separator at 4, for the order
                    // separator, A, marker, B, separator, C.
                    val position = index + positionToMessageMap.keys.size - servicesMessagesShift
                    positionToMessageMap[position] = ComponentData {
                        +IdComponent(messageDay.toInt())
                        +TypeStringComponent("service")
                        +TitleComponent(timeHandler.getRelativeDateWithoutDay(time))
                        +StatusComponent(StatusMaterial.NONE)
                        +TimestampComponent(messageDay)
                    }
                    prevGroupId = -1
                }
                // Only the first comment with IsNewComponent gets the marker. If it also starts a
                // new quotient, its key is one past the separator's.
                if (!hasNewLine) {
                    val newMessage = message.data[IsNewComponent::class.java] as? IsNewComponent
                    if (newMessage != null) {
                        hasNewLine = true
                        val newLinePosition = index + positionToMessageMap.keys.size - servicesMessagesShift
                        positionToMessageMap[newLinePosition] = ComponentData {
                            +TypeStringComponent("service")
                            +TitleComponent(stringProvider.newMessageString)
                            +ColorComponent(colorProvider.getNotStartedColor())
                            +StatusComponent(StatusMaterial.NEW)
                            +IsNewComponent
                        }
                        prevGroupId = -1
                    }
                }
                // A comment without ParentIdComponent stays in the current group. A changed id, or
                // the -1 reset after a service row, makes it a header.
                val currentGroupId = (message.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: prevGroupId
                val isGroupStart =
                    (message.data[IsHeaderComponent::class.java] as? IsHeaderComponent) != null
                if (prevGroupId != currentGroupId) {
                    prevGroupId = currentGroupId
                    with(message) { +IsHeaderComponent }
                } else {
                    with(message) { -IsHeaderComponent }
                }
                // Only comments whose header flag flipped are rebound. Their index matches the
                // adapter, which holds no service rows at this point.
                if (isGroupStart != (message.data[IsHeaderComponent::class.java] as? IsHeaderComponent != null)) {
                    notifyItemChanged(index)
                }
            } else {
                servicesMessagesShift++
            }
        }
        // The map keeps insertion order, which is ascending by key, as addServiceMessages needs.
        return positionToMessageMap
    }

    private fun removeServiceMessages() {
        val messagesPositions = mutableListOf<Int>()
        items.forEachIndexed { index, it ->
            val type = it.data[TypeStringComponent::class.java] as? TypeStringComponent
            if (type?.type == "service") {
                // Each earlier removal shifts later rows left, so indexes are pre-adjusted. For
                // example, service rows at 0, 3 and 5 are stored as 0, 2 and 3.
                messagesPositions.add(index - messagesPositions.size)
            }
        }
        messagesPositions.forEach {
            items.removeAt(it)
            notifyItemRemoved(it)
        }
    }

    private fun addServiceMessages(messages: Map<Int, ComponentData>) {
        // Inserting in ascending key order lets each key name its final position.
        messages.forEach { message ->
            items.add(message.key, message.value)
            notifyItemInserted(message.key)
        }
    }

    /**
     * After addItems, this finds the marker row, which carries IsNewComponent and precedes the
     * first new comment. It returns -1 when there is no such row.
     */
    fun getFirstNewPosition(): Int = items.indexOfFirst { (it.data[IsNewComponent::class.java] as? IsNewComponent) != null }

    fun isTopCommentGroup(position: Int): Boolean {
        return (getItem(position).data[IsHeaderComponent::class.java] as? IsHeaderComponent) != null
    }

    /**
     * Date separators also carry an IdComponent built from their quotient, so they are matched
     * too.
     */
    fun getItemPosition(id: Int): Int = items.indexOfFirst { (it.data[IdComponent::class.java] as? IdComponent)?.id == id}
}
