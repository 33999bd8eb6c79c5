/*
 * Assembles the tags screen from a presenter, view and interactor taken from the application's
 * assembly. Callers open it with TagsArguments.
 */
package com.elberex.core.view.adapters.tags

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor

class TagsScreen : Screen<BaseRouter, TagsPresenter, TagsAndroidView, Interactor, TagsArguments>(
    BaseApp.getApplication().assembly.getInstance(TagsPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(TagsAndroidView::class.java),
    BaseApp.getApplication().assembly.getInstance(Interactor::class.java)
)
