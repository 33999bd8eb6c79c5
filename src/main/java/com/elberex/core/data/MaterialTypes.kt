/*
 * Lists the string type codes a material can carry and decides support from them. Only the exact
 * code "unsupported" counts as unsupported; every other string, including one not listed here,
 * counts as supported.
 */
package com.elberex.core.data

class MaterialTypes {
    companion object {
        const val TYPE_UNSUPPORTED = "unsupported"
        const val TYPE_FILE = "file"
        const val TYPE_VIDEO = "video"
        const val TYPE_TABLE = "table"
        const val TYPE_PRESENTATION = "presentation"
        const val TYPE_PDF = "pdf"
        const val TYPE_DOCUMENT = "document"
        const val TYPE_IMAGE = "image"
        const val TYPE_HTML = "html"
        const val TYPE_LINK = "link"
        const val TYPE_SURVEY = "survey"
        const val TYPE_TEST = "test"
        const val TYPE_CERTIFICATE = "certificate"
        const val TYPE_SCORM = "scorm"
        const val TYPE_EVENT = "event"
        const val TYPE_LONGREAD = "longread"
        const val TYPE_CONTENT_IMAGE = "content_image"
        const val TYPE_TASK = "task"
        const val TYPE_COMPETENCY = "competency"
        const val TYPE_MATERIAL_IMAGE = "material_image"

        fun isNotSupported(type: String): Boolean {
            return TYPE_UNSUPPORTED == type
        }

        /**
         * This is the plain negation of isNotSupported, so "video" and "xyz" both give true, and
         * because the match is case-sensitive, "Unsupported" also gives true.
         */
        fun isSupported(type: String): Boolean {
            return !isNotSupported(type)
        }

    }
}
