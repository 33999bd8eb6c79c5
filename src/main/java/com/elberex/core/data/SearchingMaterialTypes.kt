/*
 * Defines ten string constants naming searchable material types. The class holds no state and
 * exposes them only through its companion object.
 */
package com.elberex.core.data

class SearchingMaterialTypes {
    companion object {
        const val TYPE_SEARCH_INFO = "info"
        const val TYPE_SEARCH_INFO_CATEGORY = "info_category"
        const val TYPE_SEARCH_TRAINING = "training"
        const val TYPE_SEARCH_EVENT = "event"
        const val TYPE_SEARCH_TEST = "test"
        const val TYPE_SEARCH_INTERVIEW = "interview"
        /**
         * Multi-word values are lowercase with underscores, as in learning_program.
         */
        const val TYPE_SEARCH_DISCOVER = "discover"
        const val TYPE_SEARCH_LEARNING_PROGRAM = "learning_program"
        const val TYPE_SEARCH_COMPETENCY_TEST = "competency_test"
        const val TYPE_SEARCH_MATERIAL = "material"
    }
}
