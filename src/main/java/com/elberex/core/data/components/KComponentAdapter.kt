/*
 * Kotlin builder around one EntityComponentAdapter. holder and bind register holder providers,
 * stableIds turns on stable ids and stores an id lambda, and type stores a view-type lambda.
 * invoke() returns the configured adapter. The overrides read the lambdas each time they are
 * called, so the lambdas may be set after the adapter object exists.
 */
package com.elberex.core.data.components

import com.elberex.core.data.ComponentData

class KComponentAdapter {

    private val adapter = object : EntityComponentAdapter() {

        // If no provider is set, or the provider returns null, the base adapter's id is used.
        override fun getItemId(position: Int): Long =
            stableIdsProvider?.invoke(items[position]) ?: super.getItemId(position)

        // Same fallback as for ids: a missing lambda or a null result gives the base view type.
        override fun getItemViewType(position: Int): Int =
            typeProvider?.invoke(items[position]) ?: super.getItemViewType(position)
    }

    private var typeProvider: ((ComponentData) -> Int?)? = null
    private var stableIdsProvider: ((ComponentData) -> Long?)? = null

    fun holder(block: KComponentHolder.() -> Unit) {
        adapter.addHolder(KComponentHolder().apply(block)())
    }

    fun stableIds(block: (ComponentData) -> Long): KComponentAdapter {
        adapter.setHasStableIds(true)
        stableIdsProvider = block
        return this
    }

    fun bind(holderProvider: EntityComponentAdapter.HolderProvider): KComponentAdapter {
        adapter.addHolder(holderProvider)
        return this
    }

    fun type(typeProvider: (ComponentData) -> Int?) {
        this.typeProvider = typeProvider
    }

    operator fun invoke(): EntityComponentAdapter = adapter
}
