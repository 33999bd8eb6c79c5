/*
 * Collects a view type, a layout resource, an init block and a bind block; invoke() turns them
 * into an EntityComponentAdapter.HolderProvider. The provider inflates the layout against the
 * parent without attaching it, runs layoutInit from init and runs bindFunction on each bind.
 */
package com.elberex.core.data.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.elberex.core.R
import com.elberex.core.data.ComponentData

class KComponentHolder {

    private var type: Int = 0
    /**
     * Defaults are type 0, the item_empty layout and blocks that do nothing, so an unconfigured
     * builder still yields a provider.
     */
    private var layoutId: Int = R.layout.item_empty
    private var layoutInit: ComponentHolder.() -> Unit = {}
    private var bindFunction: ComponentHolder.(ComponentData) -> Unit = {}

    fun type(type: Int): KComponentHolder {
        this.type = type
        return this
    }

    fun layout(
        @LayoutRes layoutId: Int,
        init: ComponentHolder.() -> Unit
    ): KComponentHolder {
        this.layoutId = layoutId
        this.layoutInit = init
        return this
    }

    fun bind(block: ComponentHolder.(ComponentData) -> Unit): KComponentHolder {
        bindFunction = block
        return this
    }

    /**
     * type is fixed when invoke() runs, but layoutId and both blocks are read from this builder on
     * each call.
     */
    operator fun invoke(): EntityComponentAdapter.HolderProvider {
        return object : EntityComponentAdapter.HolderProvider(type) {

            override fun createView(parent: ViewGroup): View =
                LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

            override fun init(holder: ComponentHolder) {
                layoutInit.invoke(holder)
            }

            override fun bind(holder: ComponentHolder, actualData: ComponentData) {
                bindFunction.invoke(holder, actualData)
            }
        }
    }
}
