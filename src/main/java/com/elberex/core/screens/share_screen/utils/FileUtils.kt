/*
 * Small file helpers for copying and splitting names.
 */
package com.elberex.core.screens.share_screen.utils

import java.io.File

fun copy(from: String, to: String): Boolean = File(from).copyTo(File(to), true).exists()

/**
 * No slash gives index -1, so the whole path is returned.
 */
fun getFileNameFromPath(path: String): String {
    return path.substring(path.lastIndexOf("/") + 1)
}

fun getFileExtension(file: File?): String {
    return try {
        if (file != null && file.exists()) {
            val name = file.name
            // Keeps the dot; a name without one throws here, which yields an empty string.
            name.substring(name.lastIndexOf("."))
        } else ""
    } catch (e: Exception) {
        ""
    }
}
