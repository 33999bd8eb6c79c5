package com.elberex.viewdsl

import androidx.core.view.ViewCompat

import java.util.LinkedHashMap

class DslR {
    /**
     * Keys are kept in insertion order; each DslR instance holds its own ids.
     */
    private val idMap: MutableMap<String, Int> = LinkedHashMap()

    // Generates a view id on first request and returns the same one for the key afterwards
    fun get(id: String): Int = idMap.getOrPut(id) { ViewCompat.generateViewId() }

    class id {
        companion object {
            /**
             * These ids are generated once per process, when the companion class is first loaded.
             */
            val title = ViewCompat.generateViewId()
            val status = ViewCompat.generateViewId()
            val text = ViewCompat.generateViewId()
            val comment = ViewCompat.generateViewId()
        }
    }

    class idLayout {
        companion object {
            /**
             * Shared by every layout that uses them, unlike the per-instance ids from get.
             */
            val titleLayout = ViewCompat.generateViewId()
            val clickableFrame = ViewCompat.generateViewId()
            val commentFrame = ViewCompat.generateViewId()
        }
    }
}
