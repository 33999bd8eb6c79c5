/*
 * A singleton factory that, on every call, fetches the WebUrlFormatter instance from the
 * application's assembly.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.parser.WebUrlFormatter

object LearningProgramDetailsPresenterSpecialInlinedLazyInjectClosure : () -> WebUrlFormatter {

    override fun invoke(): WebUrlFormatter =
        BaseApp.getApplication().assembly.getInstance(WebUrlFormatter::class.java)
}
