/*
 * Builds the deadline content screen from its presenter, view and interactor, all fetched from the
 * application's assembly and typed to the profile router and DeadlineContentArguments.
 */
package com.elberex.profile.screens.deadline_content

import com.elberex.core.app.BaseApp
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen

class DeadlineContentScreen :
    Screen<ProfileAndroidRouter, DeadlineContentPresenter, DeadlineContentView, DeadlineContentInteractor, DeadlineContentArguments>(
        BaseApp.getApplication().assembly.getInstance(DeadlineContentPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(DeadlineContentView::class.java),
        BaseApp.getApplication().assembly.getInstance(DeadlineContentInteractor::class.java),
    )
