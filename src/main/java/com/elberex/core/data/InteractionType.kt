/*
 * Defines string keys for interaction kinds as compile-time constants in a companion object.
 */
package com.elberex.core.data

class InteractionType {
    companion object {
        const val TYPE_VIDEO = "video"
        const val TYPE_DND = "dnd"
        const val TYPE_MCQ = "mcq"
        const val TYPE_SELECT_IMAGE = "select_image"
    }
}
