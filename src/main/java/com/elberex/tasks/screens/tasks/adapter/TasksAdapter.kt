/*
 * Builds task rows with the view DSL and keeps pagination going from binding. Each row is a
 * material layout with left padding, a middle column and a right arrow. The middle column holds a
 * status label set to NEW, a two-line title and a two-line text. The layout is wrapped in a
 * TaskHolder with the shared click listener. When the last position is bound, the down-scroll
 * listener is told that the end of the list was reached.
 */
package com.elberex.tasks.screens.tasks.adapter

import android.view.ViewGroup
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dp
import com.elberex.core.services.OnDownScrollListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.materialView
import com.elberex.viewdsl.status
import com.elberex.viewdsl.text
import com.elberex.viewdsl.titleTextHigh
import com.elberex.viewdsl.verticalArrow

class TasksAdapter(
    private val clickListener: OnComponentClickListener,
    private val downScrollListener: OnDownScrollListener
) : ComponentAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // The view type and presenter are ignored, so every row uses this same layout.
        return TaskHolder(
            parent.frame {
                materialView {
                    left { paddingLeft(parent.dp(16f)) }
                    middle {
                        paddingTop(parent.dp(12f))
                        status {
                            // TaskHolder finds the status view by this id.
                            id = DslR.id.status
                            status = StatusMaterial.NEW
                        }
                        titleTextHigh {
                            paddingTop(parent.dp(4f))
                            // Title and text are each capped at two lines, which keeps row heights
                            // close.
                            maxLines = 2
                        }
                        text {
                            paddingTop(parent.dp(4f))
                            paddingBottom(parent.dp(16f))
                            maxLines = 2
                        }
                    }
                    right {
                        verticalArrow()
                    }
                }
            },
            clickListener
        )
    }

    fun setSelectedById(id: Int) {
        // Takes the first item whose IdComponent id equals the argument. Items without an
        // IdComponent never match.
        val data = items.firstOrNull { it.data[IdComponent::class.java].let { it as? IdComponent }?.id == id }

        // An unknown id leaves the current selection as it is.
        if (data != null) {
            setSelected(data)
        }
    }

    override fun onBindViewHolder(
        holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>,
        position: Int
    ) {
        // With 20 items, binding position 19 calls onScrollIsDown. If that row is bound again
        // after scrolling away and back, it calls onScrollIsDown again.
        super.onBindViewHolder(holder, position)
        // Binding the last item requests the next page
        if (position == itemCount - 1) downScrollListener.onScrollIsDown()
    }
}
