/*
 * Extends the core SCORM presenter so that each get-link click, whether inline or in the dialog,
 * runs the base analytics and then reports the click to the learning-programs analytics service.
 * Both handlers read content and parent ids and names from the screen's ScormArguments
 * analyticArgs map, using the companion keys.
 */
package com.elberex.learningprograms.screens.scorm

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.presentation.scorm.ScormArguments
import com.elberex.core.screens.presentation.scorm.ScormPresenter
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService

class ProgramScormPresenter : ScormPresenter() {

    /**
     * Callers must use these keys in analyticArgs and store ids as Int and names as String, or the
     * tracker gets null.
     */
    companion object {

        const val PARENT_NAME = "parent_name"

        const val PARENT_ID = "parent_id"

        const val CONTENT_NAME = "content_name"

        const val CONTENT_ID = "content_id"
    }

    /**
     * The tracker is resolved once from the application assembly when the presenter is
     * constructed.
     */
    private val tracker = BaseApp.getApplication().assembly.getInstance(
        LearningProgramsAnalyitcService::class.java
    )

    override fun sendAnalyticsOnGetLinkClickInDialog() {
        super.sendAnalyticsOnGetLinkClickInDialog()
        // This cast throws if arguments is null or not ScormArguments.
        val args = arguments as ScormArguments

        // With as?, a missing value or one of another type becomes null instead of failing; for
        // example, a content_id stored as 5L (a Long) reaches the tracker as null.
        tracker.sendGetScormWebLinkBtnInDialogAction(
            contentId = args.analyticArgs.get(CONTENT_ID) as? Int,
            contentName = args.analyticArgs.get(CONTENT_NAME) as? String,
            parentId = args.analyticArgs.get(PARENT_ID) as? Int,
            parentName = args.analyticArgs.get(PARENT_NAME) as? String
        )
    }

    override fun sendAnalyticsOnGetLinkClick() {
        super.sendAnalyticsOnGetLinkClick()
        val args = arguments as ScormArguments
        // This sends the same four fields as the dialog variant but records a different tracker
        // event.
        tracker.sendGetScormWebLinkBtnAction(
            contentId = args.analyticArgs.get(CONTENT_ID) as? Int,
            contentName = args.analyticArgs.get(CONTENT_NAME) as? String,
            parentId = args.analyticArgs.get(PARENT_ID) as? Int,
            parentName = args.analyticArgs.get(PARENT_NAME) as? String
        )
    }
}
