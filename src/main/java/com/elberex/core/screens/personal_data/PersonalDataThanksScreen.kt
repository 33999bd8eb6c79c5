/*
 * Screen pairing the thanks presenter and view with a plain Interactor, since this screen makes no
 * data calls. It is a ContentScreen with no other behaviour of its own.
 */
package com.elberex.core.screens.personal_data

import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class PersonalDataThanksScreen @Inject constructor(
    presenter: PersonalDataResultPresenter,
    view: PersonalDataResultView,
    interactor: Interactor
) : Screen<BaseRouter, PersonalDataResultPresenter, PersonalDataResultView, Interactor, ScreenArguments>(
    presenter,
    view,
    interactor
), ContentScreen
