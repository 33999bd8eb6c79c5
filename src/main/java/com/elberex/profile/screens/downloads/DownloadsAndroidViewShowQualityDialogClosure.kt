/*
 * Adapts an (index, quality) callback to a one-argument function by forwarding only the quality
 * and dropping the index.
 */
package com.elberex.profile.screens.downloads

internal class DownloadsAndroidViewShowQualityDialogClosure(
        private val function: (String) -> Unit
) : (Int, String) -> Unit {

    override fun invoke(index: Int, quality: String) {
        function(quality)
    }

}
