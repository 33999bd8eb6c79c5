/*
 * Passes the arguments' title and items to the view once it is created. On any tag click it hands
 * the item to the arguments' callback and then closes the screen. The click argument is ignored.
 */
package com.elberex.core.view.adapters.tags

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.types.base.interactor.Interactor

class TagsPresenter : ListPresenter<BaseRouter, TagsAndroidView, Interactor, TagsArguments>(),
    OnComponentClickListener {
    override fun viewCreated() {
        super.viewCreated()
        view.title = arguments.title
        view.setItems(arguments.items)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        arguments.listener(item)
        back()
    }
}
