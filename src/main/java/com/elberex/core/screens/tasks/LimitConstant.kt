/*
 * Holds shared string constants: four limit period keys and lists of lowercase file extensions
 * grouped by media kind. The lists are ArrayLists on the companion object, so one instance of each
 * is shared by every caller.
 */
package com.elberex.core.screens.tasks

class LimitConstant {
    companion object{
        const val NONE = "none"
        const val DAY = "day"
        const val WEEK = "week"
        const val MONTH = "month"


        val supportedExtensionImageJpgJpegPng  = arrayListOf("jpg", "jpeg", "png")
        val supportedExtensionImage  = arrayListOf("bmp", "gif", "svg", "tiff", "psd", "ai", "eps", "indd")
        val supportedExtensionVideo  = arrayListOf("mp4", "m4v", "webm", "flv", "ogg", "ogv", "gifv", "avi", "mov", "wmv")
        val supportedExtensionAudio  = arrayListOf("mp3", "wav", "flac", "m4a", "m4b", "raw", "voc")
        val supportedExtensionDocument  = arrayListOf("pdf", "txt", "html", "csv", "doc", "docx", "docm", "xls", "xlsx", "xlsm", "ppt", "pps", "pptx",
                "pptm", "ppsx", "ppsm", "sldx", "sldm", "odt", "ods", "odp", "odg", "one", "xml", "xps")
        /**
         * Tables, documents and presentations are subsets of supportedExtensionDocument, so one
         * extension can match more than one list.
         */
        val supportedExtensionsOfTables  = arrayListOf("xls", "xlsx")
        val supportedExtensionsOfDocuments  = arrayListOf("pdf", "txt", "doc", "docx")
        val supportedExtensionsOfPresentation  = arrayListOf("ppt", "pps", "pptx", "ppsx")

    }
}
