package com.elberex.learningprograms.screens.longread_contents

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.IsTransparentScreen
import javax.inject.Inject

/**
 * Bottom sheet with the contents (pages) of a longread.
 */
@IsTransparentScreen
class LongreadContentsScreen @Inject constructor(
    presenter: LongreadContentsPresenter,
    view: LongreadContentsView,
    interactor: LongreadContentsInteractor
) : Screen<
        LearningProgramsRouter,
        LongreadContentsPresenter,
        LongreadContentsView,
        LongreadContentsInteractor,
        LongreadContentsArguments>(presenter, view, interactor)
