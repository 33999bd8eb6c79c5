/*
 * Declares the discover pager screen by resolving its presenter, view and interactor from the
 * application's assembly and passing them to the infinity pager base screen.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.InfinityPagerAndroidScreen
import com.elberex.discover.DiscoverRouter

/**
 * The three instances are looked up when the screen is constructed, so the application must exist
 * by then.
 */
class DiscoverPagerScreen : InfinityPagerAndroidScreen<
        DiscoverRouter,
        DiscoverPagerPresenter,
        DiscoverPagerView,
        DiscoverPagerInteractor,
        DiscoverPagerArguments>(
        BaseApp.getApplication().assembly.getInstance(DiscoverPagerPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(DiscoverPagerView::class.java),
        BaseApp.getApplication().assembly.getInstance(DiscoverPagerInteractor::class.java)
        )
