/*
 * Base holder for ComponentData rows that fixes the presenter to emptyPresenter. Each subclass
 * needs to supply only a view and its own binding.
 */
package com.elberex.core.data.components

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

abstract class ComponentHolder(view: View) :
    ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>(view, emptyPresenter)
