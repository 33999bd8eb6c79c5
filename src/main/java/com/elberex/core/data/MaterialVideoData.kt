/*
 * Holds view and like counts for a video material.
 */
package com.elberex.core.data

class MaterialVideoData(
        val views: Int,
        val likes: Int) {
}
