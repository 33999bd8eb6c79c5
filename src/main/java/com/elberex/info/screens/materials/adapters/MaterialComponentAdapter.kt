/*
 * Builds the rows of a materials list, where each item becomes either a sub-category header row or
 * a material row. getItemViewType picks the type from the item's ComponentData. onCreateViewHolder
 * then builds the matching view tree through the view DSL and wraps it in a holder, and any other
 * type goes to the base expandable adapter. The listeners given at construction are passed on to
 * material holders.
 */
package com.elberex.info.screens.materials.adapters

import android.view.ViewGroup
import android.widget.LinearLayout
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.components.ExpandableComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dp
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.info.screens.materials.holders.MaterialComponentHolder
import com.elberex.info.screens.materials.holders.SubCategoryComponentHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.viewdsl.countBadge
import com.elberex.viewdsl.downloadView
import com.elberex.viewdsl.favoriteButton
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.headerView
import com.elberex.viewdsl.iconBadge
import com.elberex.viewdsl.linearLayout
import com.elberex.viewdsl.materialIconSquare
import com.elberex.viewdsl.materialView
import com.elberex.viewdsl.statusText
import com.elberex.viewdsl.text
import com.elberex.viewdsl.titleBadge
import com.elberex.viewdsl.titleHigh

/**
 * Both listeners are stored on the adapter and handed unchanged to each material row holder, while
 * maxVisibleElements is used only once, in init.
 */
class MaterialComponentAdapter(
    val listener: OnComponentClickListener,
    val favoriteListener: OnFavoriteClick,
    maxVisibleElements: Int
) : ExpandableComponentAdapter() {

    companion object {
        /**
         * This adapter never returns this value itself, so a header holder is built only when the
         * base adapter's getItemViewType gives 1 for a group item.
         */
        const val TYPE_HEADER = 1
        const val TYPE_MATERIAL = 2
    }

    init {
        setMinimalVisibleItems(maxVisibleElements)
        // Stable ids let RecyclerView keep each holder tied to its item across updates, so an
        // item's id must not change.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ExpandableViewHolder<Presenter<*, *, *, *>> {
        return when (type) {
            TYPE_HEADER -> {
                // Header rows receive the adapter itself rather than the click listeners.
                SubCategoryComponentHolder(
                    parent.frame {
                        headerView {
                            left { titleBadge { right { countBadge() } } }
                            right { text() }
                        }
                    },
                    this
                )
            }
            TYPE_MATERIAL -> {
                MaterialComponentHolder(
                    parent.frame {
                        materialView {
                            left { materialIconSquare() }
                            middle {
                                // The middle and right columns share the 96dp height so the title,
                                // status text and buttons line up in one row.
                                height(parent.dp(96f))
                                paddingVertical(parent.dp(12f))
                                paddingHorizontal(parent.dp(16f))
                                titleHigh()
                                statusText(maxLines = 3)
                            }
                            right {
                                height(parent.dp(96f))
                                linearLayout(orientation = LinearLayout.VERTICAL) {
                                    favoriteButton()
                                    downloadView()
                                }
                            }
                        }
                        iconBadge { width(parent.dp(112f)) }
                    },
                    listener,
                    favoriteListener
                )
            }
            else -> {
                super.onCreateViewHolder(parent, type, presenter)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val data = getItem(position) as ComponentData
        // Any value that is not an IsGroupComponent, null included, makes the item a material row,
        // and only group items fall through to the base type.
        return if (data.data.get(IsGroupComponent::class.java) !is IsGroupComponent) {
            TYPE_MATERIAL
        } else {
            super.getItemViewType(position)
        }
    }
}
