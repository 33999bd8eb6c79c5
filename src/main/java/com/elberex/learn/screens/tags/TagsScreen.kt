package com.elberex.learn.screens.tags

import com.elberex.core.app.BaseApp
import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.Screen

/**
 * Отображает экран со всеми тегами для категории
 */
class TagsScreen : Screen<LearnAndroidRouter, TagsPresenter, TagsView, TagsInteractor, TagsArgument>(
    BaseApp.getApplication().assembly.getInstance(TagsPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(TagsView::class.java),
    BaseApp.getApplication().assembly.getInstance(TagsInteractor::class.java)
)
