/*
 * Describes a local update file: its name and whether it is downloaded or still downloading.
 */
package com.elberex.core.screens.update_screen

class UpdateFileState(
    val isDownloaded: Boolean,
    val isDownloading: Boolean,
    val filename: String
)
