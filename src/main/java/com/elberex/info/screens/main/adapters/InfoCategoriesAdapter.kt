/*
 * Builds the rows of the info category list: each row's view tree is made with the view DSL and
 * wrapped in a CategoryHolder, which sends clicks to the listener given here.
 */
package com.elberex.info.screens.main.adapters

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.info.screens.main.holders.CategoryHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.viewdsl.downloadView
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.iconBadge
import com.elberex.viewdsl.materialIcon
import com.elberex.viewdsl.materialView
import com.elberex.viewdsl.statusText
import com.elberex.viewdsl.titleHigh
import com.elberex.viewdsl.verticalArrow

class InfoCategoriesAdapter(
    private val clickListener: OnComponentClickListener
) : ComponentAdapter() {

    init {
        // Stable ids let the RecyclerView match rows across data changes by id, which works only
        // if the base adapter's getItemId gives each item a distinct id.
        setHasStableIds(true)
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {

        // The type and presenter arguments are unused, so every view type gets this same row, and
        // CategoryHolder looks up its child views by id in this tree.
        return CategoryHolder(
            parent.frame {
                materialView {
                    left { materialIcon() }
                    middle {
                        titleHigh()
                        statusText()
                    }
                    right {
                        verticalArrow()
                        downloadView()
                    }
                }
                // The badge is a direct child of the frame, outside the left, middle and right
                // slots of the materialView.
                iconBadge()
            },
            clickListener
        )
    }

}
