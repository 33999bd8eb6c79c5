/*
 * String keys for answer-field kinds; the interactor matches a field's type against the
 * multiple-choice key.
 */
package com.elberex.tasks.screens.history_task_detalization

class HistoryTaskDetailizationType {

    companion object {
        const val FIELD_VALUE = "field_value"
        const val TYPE_FILE = "file"
        const val TYPE_IMAGE = "image"

        /** Выбор(несколько) */
        const val TYPE_MULTIPLE_CHOICE = "multiple_choice"
    }
}
