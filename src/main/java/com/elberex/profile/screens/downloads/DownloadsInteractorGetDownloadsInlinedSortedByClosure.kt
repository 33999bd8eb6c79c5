/*
 * Orders downloads by a key that pushes each status group below the next by subtracting fixed
 * fractions of Long.MAX_VALUE from updatedAt. In ascending order, active downloads come first,
 * then errored, paused and queued ones, then need_update, then download, then every other status.
 * Within one group, older updatedAt values sort first.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.data.beans.Download
import kotlin.comparisons.compareValues

class DownloadsInteractorGetDownloadsInlinedSortedByClosure<T> : Comparator<T> {

    override fun compare(first: T, second: T): Int {
        // The cast throws for anything that is not a Download, so the generic T only works with
        // Download elements.
        val firstDownload = (first as Download)

        // For example, a downloading item at updatedAt 100 maps to about -9.22e18, and a paused
        // one at 100 maps to about -4.61e18, so the downloading item sorts first.
        val firstDataToCompare = when (firstDownload.status) {
            "downloading" -> firstDownload.updatedAt - Long.MAX_VALUE

            "error_network",
            "paused",
            "in_queue",
            "error_no_space" -> firstDownload.updatedAt - Long.MAX_VALUE / 2

            "need_update" -> firstDownload.updatedAt - Long.MAX_VALUE / 3
            "download" -> firstDownload.updatedAt - Long.MAX_VALUE / 4
            else -> firstDownload.updatedAt
        }


        val secondDownload = (second as Download)

        val secondDataToCompare = when (secondDownload.status) {
            "downloading" -> secondDownload.updatedAt - Long.MAX_VALUE

            "error_network",
            "paused",
            "in_queue",
            "error_no_space" -> secondDownload.updatedAt - Long.MAX_VALUE / 2

            "need_update" -> secondDownload.updatedAt - Long.MAX_VALUE / 3
            "download" -> secondDownload.updatedAt - Long.MAX_VALUE / 4

            else -> secondDownload.updatedAt
        }

        // The groups stay apart only while updatedAt values are nonnegative and smaller than the
        // narrowest gap, MAX/3 minus MAX/4, which is about 7.7e17.
        return compareValues(firstDataToCompare, secondDataToCompare)
    }

}
