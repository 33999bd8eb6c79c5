/*
 * Builds rows from pluggable HolderProvider objects keyed by view type. onCreateViewHolder picks
 * the provider registered for the type, asks it for a view, wraps that view in ComposeViewHolder
 * and lets the provider run one-time init. Each later refreshState calls the same provider's bind.
 * Unregistered types fall back to a provider that inflates R.layout.item_empty and does nothing.
 */
package com.elberex.core.data.components

import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

open class EntityComponentAdapter : ComponentAdapter() {
    class ComposeViewHolder(
        view: View,
        private val holderProvider: HolderProvider
    ) : ComponentHolder(view) {
        override fun refreshState(actualData: ComponentData?) {
            // Null data skips binding, so the view keeps its last bound content.
            if (actualData != null) {
                holderProvider.bind(this, actualData)
            }
        }
    }

    abstract class HolderProvider(val type: Int) {
        abstract fun createView(parent: ViewGroup): View

        abstract fun init(holder: ComponentHolder)

        abstract fun bind(holder: ComponentHolder, actualData: ComponentData)
    }

    private val holders = mutableMapOf<Int, HolderProvider>()
    private val emptyHolder = object : HolderProvider(-1) {
        override fun createView(parent: ViewGroup): View {
            return inflateView(parent, R.layout.item_empty)
        }

        override fun init(holder: ComponentHolder) = Unit
        override fun bind(holder: ComponentHolder, actualData: ComponentData) = Unit
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val holderProvider = holders[type] ?: emptyHolder
        return ComposeViewHolder(
            holderProvider.createView(parent),
            holderProvider
        )
            .also {
                holderProvider.init(it)
            }
    }

    fun addHolder(holderProvider: HolderProvider) {
        // A later provider with the same type replaces the earlier one.
        holders[holderProvider.type] = holderProvider
    }
}
