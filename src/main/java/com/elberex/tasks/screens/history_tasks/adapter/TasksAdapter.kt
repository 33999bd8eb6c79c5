/*
 * Shows a scrolling list of history tasks in which date rows act as sticky headers above task
 * rows. Each row's type depends on whether its data holds an IsDateComponent. Date rows get a
 * padded date view, and all other rows get an answer-style layout wired to the click listener.
 * When the last position is bound, the scroll listener is told. The sticky-header decoration asks
 * which date row heads a position, and the adapter finds it by scanning upward.
 */
package com.elberex.tasks.screens.history_tasks.adapter

import android.view.ViewGroup
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsDateComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dp
import com.elberex.core.services.OnDownScrollListener
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.viewdsl.answerView
import com.elberex.viewdsl.comment
import com.elberex.viewdsl.date
import com.elberex.viewdsl.dateView
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.indicator
import com.elberex.viewdsl.text
import com.elberex.viewdsl.time
import com.elberex.viewdsl.titleTextHigh

class TasksAdapter(
        private val clickListener: OnComponentClickListener,
        private val downScrollListener: OnDownScrollListener
) : ComponentAdapter(), StickHeaderItemDecoration.StickyHeaderInterface {

    private val timeHandler: ElberexTimeHandler = BaseApp.getApplication()
            .assembly
            .getInstance(ElberexTimeHandler::class.java)

    /**
     * Any view type other than TYPE_DATE builds a task row, so only the two companion constants
     * are expected here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>?): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
            when (type) {
                TYPE_DATE -> DateHolder(parent.frame {
                    dateView {
                        date {
                            paddingLeft(parent.dp(16f))
                            paddingTop(parent.dp(32f))
                            date()
                        }
                    }
                })
                else -> TaskHolder(
                        parent.frame {
                            answerView {
                                left {
                                    paddingLeft(parent.dp(16f))
                                    paddingTop(parent.dp(16f))
                                    indicator()
                                }
                                middleStatusAndComment {
                                    titleTextHigh()
                                    comment()
                                }
                                middle {
                                    paddingLeft(parent.dp(8f))
                                    paddingTop(parent.dp(8f))
                                    paddingRight(parent.dp(36f))
                                    text(maxLines = 1) {
                                        paddingTop(parent.dp(4f))
                                        paddingBottom(parent.dp(13f))
                                    }
                                }
                                right {
                                    paddingTop(parent.dp(36f))
                                    paddingRight(parent.dp(16f))
                                    time()
                                }
                            }
                        },
                        clickListener
                )
            }


    override fun getItemViewType(position: Int): Int {
        // An item whose data lacks an IsDateComponent becomes TYPE_ANSWER.
        if (getItem(position).data.get(IsDateComponent::class.java) is IsDateComponent) {
            return TYPE_DATE
        }

        return TYPE_ANSWER
    }

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        super.onBindViewHolder(holder, position)
        // This fires on every bind of the final position, so rebinding that row calls
        // onScrollIsDown again. An empty list never calls it.
        if (position == itemCount - 1) {
            downScrollListener.onScrollIsDown()
        }
    }

    /**
     * Walks backward to the nearest date row. With dates at 0 and 4 and tasks at 1–3, input 3
     * checks 3, 2, 1 and 0, then returns 0. Input 4 returns 4. A negative input, or no date row at
     * or above the position, gives -1.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        if (itemPosition < 0) return -1
        var topPosition = itemPosition
        var position = -1
        // The loop stops when a header is found or when topPosition drops below 0.
        while (position == -1) {
            if (isHeader(topPosition)) {
                position = topPosition
            } else topPosition--
            if (topPosition < 0) break
        }
        return position
    }

    override fun onClickHeader(childAdapterPosition: Int) {
        // Nothing to do
    }

    /**
     * This goes through getItemViewType, which reads the item, so itemPosition must be inside the
     * list.
     */
    override fun isHeader(itemPosition: Int) = getItemViewType(itemPosition) == TYPE_DATE

    fun setSelectedById(id: Int) {
        // Only the first item with a matching IdComponent id is selected. Items without an
        // IdComponent never match, and if nothing matches the selection is left unchanged.
        items.firstOrNull { it.get(IdComponent::class.java)?.id == id }?.let {
            setSelected(it)
        }
    }

    companion object {
        /**
         * getItemViewType returns only these two values, and isHeader relies on TYPE_DATE.
         */
        const val TYPE_DATE = 0
        const val TYPE_ANSWER = 1
    }
}
