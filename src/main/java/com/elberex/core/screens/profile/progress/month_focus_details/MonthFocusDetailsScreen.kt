/*
 * Groups the month-focus details presenter, view and interactor into one Screen typed with
 * BaseRouter. All three parts are provided by dependency injection.
 */
package com.elberex.core.screens.profile.progress.month_focus_details

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen

import javax.inject.Inject

class MonthFocusDetailsScreen @Inject constructor(
    presenter: MonthFocusDetailsPresenter,
    view: MonthFocusDetailsView,
    interactor: MonthFocusDetailsInteractor
) : Screen<BaseRouter, MonthFocusDetailsPresenter, MonthFocusDetailsView, MonthFocusDetailsInteractor, MonthFocusDetailsScreenArguments>(
    presenter,
    view,
    interactor
)
