/*
 * Resolves a fixed set of labels: a read confirmation, two message tags, a filter title for each
 * content type and a "more" marker. Each comes from string resources through a Context. Every
 * getter resolves its resource again on each call.
 */
package com.elberex.core.utils

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.string

class CoreStringProvider {
    /**
     * Fetched eagerly, unlike the lazy lookup in the download labels, so the assembly must be
     * ready before this class is instantiated.
     */
    private val context: Context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    fun getReadDoneString() = context.string(R.string.common_tip_its_clear_button)

    fun getImportantMessageString() = context.string(R.string.messages_tag_important_news_text)

    fun getUpdateMessageString() = context.string(R.string.messages_tag_whats_new_text)

    fun getLearnFilterTitle(): String = context.string(R.string.common_courses_text)

    fun getProgramsFilterTitle(): String = context.string(R.string.common_filter_learning_journeys_text)

    fun getTestsFilterTitle(): String = context.string(R.string.common_tests_text)

    fun getSurveysFilterTitle(): String = context.string(R.string.common_surveys_text)

    fun getEventsFilterTitle(): String = context.string(R.string.events_section_title)

    fun getTasksFilterTitle(): String = context.string(R.string.common_task_text)

    fun getTagsMoreString(): String = context.string(R.string.common_more_dots_text)
}
