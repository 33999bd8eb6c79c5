/*
 * Holds analytics string keys in a named companion, so callers can refer to them through
 * AnalyticsConstants or ParameterName.
 */
package com.elberex.core.data

class AnalyticsConstants {
    companion object ParameterName {
        const val START_LEARN_CONTENT = "started_learning_content"

        const val CONTENT_TYPE = "content_type"
        const val CONTENT_NAME = "content_name"
        const val PARENT_OBJECT_NAME = "parent_object_name"
    }
}
