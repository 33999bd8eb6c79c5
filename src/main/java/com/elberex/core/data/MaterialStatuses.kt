/*
 * Holds seven string status codes for a material; no logic, only constants compared by value.
 */
package com.elberex.core.data

class MaterialStatuses {
    companion object {
        const val STATUS_APPOINTED = "appointed"
        const val STATUS_IN_PROGRESS = "in_progress"
        const val STATUS_CHECKING = "checking"
        const val STATUS_CHECKED = "checked"
        const val STATUS_COMPLETED = "completed"
        const val STATUS_NONE = "none"
        /**
         * Spelled "failure", unlike the question status "fail", so the two constant sets differ
         * for failure.
         */
        const val STATUS_FAILURE = "failure"
    }
}
