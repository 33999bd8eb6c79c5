/*
 * Holds five string status codes for a material question; no logic, only constants compared by
 * value.
 */
package com.elberex.core.data

class MaterialQuestionStatuses {
    companion object {
        const val STATUS_NONE = "none"
        const val SUCCESS = "success"
        const val FAILURE = "fail"
        const val CHECKED = "checked"
        const val ON_CHECKING = "checking"
    }
}
