/*
 * Builds the comments screen for the discover router, taking its presenter, view and interactor
 * from the application assembly and marking it as a content screen.
 */
package com.elberex.discover.screens.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.core.screens.comments.CommentsInteractor
import com.elberex.core.screens.comments.CommentsPresenter
import com.elberex.core.screens.comments.CommentsView
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.discover.DiscoverRouter
import com.elberex.screens.Screen

/**
 * The presenter and interactor are resolved by their discover subclasses, while the view is
 * resolved by the core CommentsView type.
 */
class CommentsScreen : Screen<DiscoverRouter, CommentsPresenter, CommentsView, CommentsInteractor, CommentsArguments>(
    BaseApp.getApplication().getAssembly().getInstance(DiscoverCommentsPresenter::class.java),
    BaseApp.getApplication().getAssembly().getInstance(CommentsView::class.java),
    BaseApp.getApplication().getAssembly().getInstance(DiscoverCommentsInteractor::class.java)
),ContentScreen
