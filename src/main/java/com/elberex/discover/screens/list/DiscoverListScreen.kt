/*
 * Builds the discover list screen by getting its presenter, view and interactor from the
 * application's assembly and passing them to the generic Screen base.
 */
package com.elberex.discover.screens.list

import com.elberex.core.app.BaseApp
import com.elberex.discover.DiscoverRouter
import com.elberex.screens.Screen

class DiscoverListScreen : Screen<DiscoverRouter, DiscoverListPresenter, DiscoverListView, DiscoverListInteractor, DiscoverListArguments>(
    BaseApp.getApplication().assembly.getInstance(DiscoverListPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(DiscoverListView::class.java),
    BaseApp.getApplication().assembly.getInstance(DiscoverListInteractor::class.java)
)
