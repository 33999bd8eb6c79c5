/*
 * Ties the SCORM presenter, view and interactor together and holds the waitForFinish flag that the
 * presenter uses to block back navigation.
 */
package com.elberex.core.screens.presentation.scorm

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.routing.RouterWrapper
import javax.inject.Inject

open class ScormScreen @Inject constructor(
        presenter: ScormPresenter,
        view: ScormAndroidView,
        interactor: ScormInteractor
) : Screen<RouterWrapper, ScormPresenter, ScormAndroidView, ScormInteractor, ScormArguments>(presenter, view, interactor), ContentScreen {

    var waitForFinish = true

    /**
     * While the flag is set, each call returns false and asks the presenter to begin finishing;
     * the presenter ignores repeat requests.
     */
    override fun canGoBack(): Boolean {
        if (waitForFinish) {
            presenter.onBackPressed()
        }
        return !waitForFinish
    }
}
