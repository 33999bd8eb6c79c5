/*
 * Returns the localized support subject options, reading the string resources on each call. The
 * order is fixed: support, other, bug report, new feature, improvement suggestion.
 */
package com.elberex.message_chat.data

import android.content.Context
import com.elberex.message_chat.R
import javax.inject.Inject

class SupportSubjectProvider @Inject constructor(
    private val context: Context
) {

    fun get() = arrayOf(
        context.getString(R.string.messages_subject_support_text),
        context.getString(R.string.messages_subject_other_text),
        context.getString(R.string.messages_subject_report_bug_text),
        context.getString(R.string.messages_subject_new_feature_text),
        context.getString(R.string.messages_subject_suggest_improvement_text)
    )

}
